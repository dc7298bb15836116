package app.view.components;

import a1.Composer;
import a1.ComposerKt;

import app.theme.AppTheme;

/**
 * Colour sets are read from AppTheme on every call and nothing is cached here, so they follow
 * whatever scheme is current in the given composer.
 */
public final class AppButtonDefaults {
    public static final AppButtonDefaults INSTANCE = new AppButtonDefaults();

    private AppButtonDefaults() {
    }

    public final ActionLabelColors actionLabelButton(Composer composer, int changed) {
        // traceEventEnd below runs under the same check. Keep both checks around any new body so
        // that every started trace is ended before returning.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1879729710, changed, -1, "com.velmerel.view.components.AppButtonDefaults.actionLabelButton (Buttons.kt:105)");
        }
        AppTheme appTheme = AppTheme.INSTANCE;
        ActionLabelColors actionLabelColors = new ActionLabelColors(appTheme.getColorScheme(composer, 6).getSurfaceVariant(), appTheme.getColorScheme(composer, 6).getOnSurface(), 0L, 4, null);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return actionLabelColors;
    }

    public final SecondaryButtonColors destructiveButton(Composer composer, int changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1654669802, changed, -1, "com.velmerel.view.components.AppButtonDefaults.destructiveButton (Buttons.kt:113)");
        }
        // Destructive and secondary buttons share SecondaryButtonColors and differ only in this
        // slot: error here versus onSurface.
        SecondaryButtonColors secondaryButtonColors = new SecondaryButtonColors(0L, AppTheme.INSTANCE.getColorScheme(composer, 6).getError(), 0L, 5, null);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return secondaryButtonColors;
    }

    public final PremiumButtonColors premiumButton(Composer composer, int changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(34251460, changed, -1, "com.velmerel.view.components.AppButtonDefaults.premiumButton (Buttons.kt:118)");
        }
        AppTheme appTheme = AppTheme.INSTANCE;
        // Three scheme colours are passed in this order: onPrimary, primary, tertiary.
        PremiumButtonColors premiumButtonColors = new PremiumButtonColors(appTheme.getColorScheme(composer, 6).getOnPrimary(), appTheme.getColorScheme(composer, 6).getPrimary(), appTheme.getColorScheme(composer, 6).getTertiary(), null);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return premiumButtonColors;
    }

    public final SecondaryButtonColors secondaryButton(Composer composer, int changed) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1943723036, changed, -1, "com.velmerel.view.components.AppButtonDefaults.secondaryButton (Buttons.kt:100)");
        }
        SecondaryButtonColors secondaryButtonColors = new SecondaryButtonColors(0L, AppTheme.INSTANCE.getColorScheme(composer, 6).getOnSurface(), 0L, 5, null);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return secondaryButtonColors;
    }
}
