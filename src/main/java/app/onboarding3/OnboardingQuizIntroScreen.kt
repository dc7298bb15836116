/*
 * Shows the quiz intro step as a section screen with a title, an empty subtitle and a continue
 * button whose tap logs an analytics action and then calls onContinue.
 */
package app.onboarding3

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.resources.StringRes
import com.velmerel.managers.AnalyticsManager

@Composable
fun OnboardingQuizIntroScreen(onContinue: () -> Unit) {
    OnboardingSectionScreen(
        stringResource(StringRes.onboardingQuizIntroTitle),
        "",
        null,
        null,
        buttonText = stringResource(StringRes.onboardingQuizIntroButton),
    ) {
        onContinueTapped(onContinue)
    }
}

private fun onContinueTapped(onContinue: () -> Unit) {
    AnalyticsManager.trackAction("Onboarding Quiz Intro Screen - Continue Button Tapped")
    onContinue()
}
