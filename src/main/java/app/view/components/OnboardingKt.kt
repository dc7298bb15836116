/*
 * Compose pieces for an onboarding flow: a legal footer with tappable terms and privacy links, a
 * paywall close control that appears after a delay, a free-trial label, state creation and
 * animated screen changes. rememberOnboardingState builds one OnboardingAbTestOrder per
 * composition and may restore saved progress into it. OnboardingAnimatedContent then reads that
 * object's currentScreen, stepIndex and direction to choose what to show and which way to slide.
 * In previews (inspection mode) these functions skip side effects and use sample values.
 */
package app.view.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velmerel.managers.ProductManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.AppLauncher
import app.onboarding.DelayedReveal
import app.onboarding.NavigationDirection
import app.onboarding.nudge.OnboardingProgress
import app.resources.StringRes
import app.theme.AppTheme
import app.utils.LegalUrls
import app.abtest.cache.ParameterFlags
import app.abtest.cache.FeatureFlag
import androidx.compose.foundation.layout.systemBarsPadding
import com.velmerel.model.Screen
import kotlinx.coroutines.delay

/**
 * Ids checked by rememberOnboardingFreeTrialLabelEnabled; its fixed id has to be in this set, or
 * the label stays off.
 */
private val knownWidgetIds: Set<String> = setOf("iam", "motivation", "biblewidgets", "facts")

@Composable
fun OnboardingWelcomeLegalFooter(
    modifier: Modifier = Modifier,
    color: Color = AppTheme.colorScheme.onSurface,
) {
    // The context is captured so that the click lambdas below can open URLs later.
    val context = LocalContext.current
    val legalText = stringResource(StringRes.legalFooterText)
    val termsText = stringResource(StringRes.legalFooterTerms)
    val privacyText = stringResource(StringRes.legalFooterPrivacy)
    // Each lambda runs only when its link is tapped, so the terms or privacy URL is looked up at
    // that moment; links are bold and use the footer colour.
    val text = buildLegalAnnotatedString(
        legalText,
        termsText,
        privacyText,
        color,
        { AppLauncher.openUrl(context, LegalUrls.getTermsUrl(context)) },
        { AppLauncher.openUrl(context, LegalUrls.getPrivacyPolicyUrl(context)) },
        TextLinkStyles(style = SpanStyle(color = color, fontWeight = FontWeight.Bold)),
    )

    Text(
        text = text,
        modifier = modifier.fillMaxWidth(),
        color = color,
        textAlign = TextAlign.Center,
        style = AppTheme.typography.labelLarge
    )
}

@Composable
fun OnboardingPaywallCloseReveal(
    delayMillis: Long,
    modifier: Modifier = Modifier,
    durationMillis: Int = 300,
    content: @Composable () -> Unit,
) {
    val isInspectionMode = LocalInspectionMode.current
    // Keyed on Unit, so this runs once while the reveal stays in composition; if it leaves before
    // the delay ends, the coroutine is cancelled and the setting is not changed. Previews skip it
    // so they never write settings.
    LaunchedEffect(Unit) {
        if (!isInspectionMode) {
            delay(delayMillis)
            SettingsManager.setPaywallCloseHidden(false)
        }
    }
    // The test tag is added on top of whatever modifier the caller passes in.
    DelayedReveal(delayMillis, durationMillis, modifier.testTag("onboarding.paywall.close"), content)
}

@Composable
fun OnboardingFreeTrialLabel(modifier: Modifier = Modifier) {
    val days = onboardingFreeTrialDays()
    // Zero or below means the flag is off, the user is premium or there is no trial; in each case
    // nothing is drawn.
    if (days <= 0) return

    Text(
        text = stringResource(StringRes.freeTrialDaysFormat, days.toString()),
        style = AppTheme.typography.labelMedium,
        modifier = modifier.fillMaxWidth().padding(bottom = 8.dp),
        color = AppTheme.colorScheme.onSurface,
        textAlign = TextAlign.Center
    )
}

@Composable
fun rememberOnboardingFreeTrialLabelEnabled(): Boolean {
    val id = "facts"
    if (id !in knownWidgetIds) return false
    // Previews always treat the flag as on.
    if (LocalInspectionMode.current) return true
    // The flag is read once and remembered, so a flag change is not picked up by this composition.
    return remember { ParameterFlags.isEnabled(FeatureFlag.OnboardingFreeTrialLabelExpansion) }
}

@Composable
private fun onboardingFreeTrialDays(): Int {
    // A disabled flag yields 0, which hides the label.
    if (!rememberOnboardingFreeTrialLabelEnabled()) return 0
    // Previews always show a sample trial length
    if (LocalInspectionMode.current) return 3
    // Premium users get no trial text.
    if (SettingsManager.isPremium) return 0
    // Trial length of the yearly trial product; for example, 7 is formatted into the label as "7".
    return ProductManager.getTrialTime(ProductManager.appYearlyTrialSku)
}

@Composable
fun rememberOnboardingState(
    screenQueue: MutableList<Pair<Screen, Int>> = arrayListOf(),
    block: Array<ScreenQueue>,
    onFinish: () -> Unit,
    onTryWidget: () -> Unit,
    initialProgress: OnboardingProgress? = null
): OnboardingAbTestOrder {
    // remember has no keys, so the state is created only once: later changes to screenQueue,
    // block, the callbacks or initialProgress are ignored, and restoreState runs only at creation.
    val state = remember {
        OnboardingAbTestOrder(screenQueue, block.toList(), onFinish, onTryWidget).also { created ->
            if (initialProgress != null) {
                created.restoreState(initialProgress)
            }
        }
    }
    return state
}

@Composable
fun OnboardingAnimatedContent(
    state: OnboardingAbTestOrder,
    content: @Composable AnimatedContentScope.(screen: Screen) -> Unit
) {
    // Because AnimationState is a data class it compares by value, so a new transition starts only
    // when the screen or the step changes.
    val targetState = AnimationState(screen = state.currentScreen, step = state.stepIndex)
    AnimatedContent(
        targetState = targetState,
        modifier = Modifier.fillMaxSize().systemBarsPadding(),
        transitionSpec = {
            when (state.direction) {
                NavigationDirection.Forward -> (slideInHorizontally { it } togetherWith
                        slideOutHorizontally { -it })
                NavigationDirection.Backward -> (slideInHorizontally { -it } togetherWith
                        slideOutHorizontally { it })
            }
        },
        label = "onboarding_content",
        contentKey = { it.screen.instanceKey + "_" + it.step }
    ) { animationState ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .testTag("onboarding.screen." + animationState.screen.id)
        ) {
            // The AnimatedContent scope is passed on so screens can use its transition-aware
            // modifiers.
            content(this@AnimatedContent, animationState.screen)
        }
    }
}

/** What the onboarding animates between: the screen and its step, so a new step animates too. */
private data class AnimationState(val screen: Screen, val step: Int)
