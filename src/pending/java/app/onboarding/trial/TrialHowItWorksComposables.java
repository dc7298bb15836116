package app.onboarding.trial;

import a1.Composer;
import a1.ComposerKt;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.ui.Modifier;

import com.velmerel.managers.SnackbarComposables;
import com.velmerel.managers.SnackbarStateHolder;

import app.resources.StringIds;

import i1.ComposableLambdaKt;

import i3.Dp;

import jv.Unit;

import kotlin.jvm.functions.Function0;

import app.premium2.LifetimePremiumInfo;
import app.premium2.PaywallState;
import app.premium2.PlanPrices;

import u1.Color;

import x0.IconKt;

import yv.o_2;

import app.theme.AppTheme;

import r2.PainterResources_androidKt;

import z1.Painter;

/**
 * Holds composable lambdas built once in the static initializer, so every caller and recomposition
 * gets the same instances.
 */
public final class TrialHowItWorksComposables {
    public static final TrialHowItWorksComposables INSTANCE = new TrialHowItWorksComposables();

    private static o_2 iconLambda;
    private static o_2 spinnerLambda;
    private static o_2 dividerLambda;
    private static o_2 progressLambda;
    private static o_2 trialPriceLambda;

    static {
        o_2 createIconLambda = (given0, given1) -> {
            Composer $composer = (Composer) given0;
            int $changed = ((Integer) given1).intValue();
            // Runs the body unless the low two bits of $changed equal 2; otherwise the composer
            // decides whether it may skip.
            if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
                // Trace start and end are paired, and the key matches the one given to
                // composableLambdaInstance below.
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(189386494, $changed, -1, "com.velmerel.view.onboarding.premium.trial.ComposableSingletons$OnboardingHowTrialWorksScreenKt.lambda$189386494.<anonymous> (OnboardingHowTrialWorksScreen.kt:153)");
                }

                final Painter icon = PainterResources_androidKt.painterResource(StringIds.trialStepIcon, $composer, 0);
                final long iconColor = Color.o(AppTheme.INSTANCE.getColorScheme($composer, 6).getIconTint(), 0.5F, 0f, 0f, 0f, 14, null);
                IconKt.b(icon, "Icon", SizeKt.r(Modifier.Companion, Dp.m(24)), iconColor, $composer, 432, 0);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
            } else {
                // Skipping to the group end keeps the earlier output for this group.
                $composer.skipToGroupEnd();
            }

            return Unit.INSTANCE;
        };

        o_2 createSpinnerLambda = (given0, given1) -> {
            Composer $composer = (Composer) given0;
            int $changed = ((Integer) given1).intValue();
            if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(1768553684, $changed, -1, "com.velmerel.view.onboarding.premium.trial.ComposableSingletons$OnboardingHowTrialWorksScreenKt.lambda$1768553684.<anonymous> (OnboardingHowTrialWorksScreen.kt:231)");
                }

                // The mask 31 covers the five leading arguments, so 0L and null are ignored and
                // the defaults are used.
                OnboardingHowTrialWorksScreenKt.StepsContent(0L, 0L, null, null, null, $composer, 0, 31);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
            } else {
                $composer.skipToGroupEnd();
            }

            return Unit.INSTANCE;
        };

        o_2 createDividerLambda = (given0, given1) -> {
            Composer $composer = (Composer) given0;
            int $changed = ((Integer) given1).intValue();
            if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(-1717703777, $changed, -1, "com.velmerel.view.onboarding.premium.trial.ComposableSingletons$OnboardingHowTrialWorksScreenKt.lambda$-1717703777.<anonymous> (OnboardingHowTrialWorksScreen.kt:239)");
                }

                // Same body as the spinner lambda; it has its own key, so its group is kept apart
                // in composition.
                OnboardingHowTrialWorksScreenKt.StepsContent(0L, 0L, null, null, null, $composer, 0, 31);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
            } else {
                $composer.skipToGroupEnd();
            }

            return Unit.INSTANCE;
        };

        o_2 createProgressLambda = (given0, given1) -> {
            Composer $composer = (Composer) given0;
            int $changed = ((Integer) given1).intValue();
            if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(732766503, $changed, -1, "com.velmerel.view.onboarding.premium.trial.ComposableSingletons$OnboardingHowTrialWorksScreenKt.lambda$732766503.<anonymous> (OnboardingHowTrialWorksScreen.kt:283)");
                }

                OnboardingHowTrialWorksScreenKt.StepsContent(0L, 0L, null, null, null, $composer, 0, 31);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
            } else {
                $composer.skipToGroupEnd();
            }

            return Unit.INSTANCE;
        };

        o_2 createTrialPriceLambda = (given0, given1) -> {
            Composer $composer = (Composer) given0;
            int $changed = ((Integer) given1).intValue();
            if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(1375301406, $changed, -1, "com.velmerel.view.onboarding.premium.trial.ComposableSingletons$OnboardingHowTrialWorksScreenKt.lambda$1375301406.<anonymous> (OnboardingHowTrialWorksScreen.kt:809)");
                }

                // Fixed sample prices; the null arguments and trailing ints leave every unset
                // field at the constructors' defaults.
                final PaywallState paywallUi = new PaywallState(new PlanPrices(3, (String) null, (String) null, "$19.99", (String) null, "19990000", 22, null), null, null, new LifetimePremiumInfo(null, null, "€59.99", 3, null), null, null, null, false, false, 502, null);
                final SnackbarStateHolder snackbarState = SnackbarComposables.rememberSnackbarHostState($composer, 0);
                Object value$iv = $composer.rememberedValue();
                Function0 onBack;
                // Each callback is remembered, so the same no-op instance is passed on every
                // recomposition instead of a new lambda each time.
                if (value$iv == Composer.Companion.getEmpty()) {
                    onBack = () -> {
                        return Unit.INSTANCE;
                    };
                    $composer.updateRememberedValue(onBack);
                } else {
                    onBack = (Function0) value$iv;
                }

                // Remembered slots are read by position, so these five blocks must stay in this
                // order and must not be made conditional.
                value$iv = $composer.rememberedValue();
                Function0 onContinue;
                if (value$iv == Composer.Companion.getEmpty()) {
                    onContinue = () -> {
                        return Unit.INSTANCE;
                    };
                    $composer.updateRememberedValue(onContinue);
                } else {
                    onContinue = (Function0) value$iv;
                }

                value$iv = $composer.rememberedValue();
                Function0 onRestore;
                if (value$iv == Composer.Companion.getEmpty()) {
                    onRestore = () -> {
                        return Unit.INSTANCE;
                    };
                    $composer.updateRememberedValue(onRestore);
                } else {
                    onRestore = (Function0) value$iv;
                }

                value$iv = $composer.rememberedValue();
                Function0 onPrivacy;
                if (value$iv == Composer.Companion.getEmpty()) {
                    onPrivacy = () -> {
                        return Unit.INSTANCE;
                    };
                    $composer.updateRememberedValue(onPrivacy);
                } else {
                    onPrivacy = (Function0) value$iv;
                }

                value$iv = $composer.rememberedValue();
                Function0 onTerms;
                if (value$iv == Composer.Companion.getEmpty()) {
                    onTerms = () -> {
                        return Unit.INSTANCE;
                    };
                    $composer.updateRememberedValue(onTerms);
                } else {
                    onTerms = (Function0) value$iv;
                }

                OnboardingHowTrialWorksScreenKt.NewHowTrialWorksScreen(
                        paywallUi,
                        snackbarState,
                        onBack,
                        onContinue,
                        onRestore,
                        onPrivacy,
                        onTerms,
                        $composer,
                        1797504
                );
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
            } else {
                $composer.skipToGroupEnd();
            }

            return Unit.INSTANCE;
        };

        // Keys must equal the trace keys used inside each lambda; false creates the instances
        // untracked.
        iconLambda = ComposableLambdaKt.composableLambdaInstance(189386494, false, createIconLambda);
        spinnerLambda = ComposableLambdaKt.composableLambdaInstance(1768553684, false, createSpinnerLambda);
        dividerLambda = ComposableLambdaKt.composableLambdaInstance(-1717703777, false, createDividerLambda);
        progressLambda = ComposableLambdaKt.composableLambdaInstance(732766503, false, createProgressLambda);
        trialPriceLambda = ComposableLambdaKt.composableLambdaInstance(1375301406, false, createTrialPriceLambda);
    }

    private TrialHowItWorksComposables() {
    }

    public final o_2 getIconLambda() {
        return iconLambda;
    }

    public final o_2 getDividerLambda() {
        return dividerLambda;
    }
}
