/*
 * Shows the closing screen of the onboarding quiz through SectionContent with a fixed title,
 * subtitle and image, logging an analytics event on continue before handing control to onContinue.
 */
package app.onboarding3

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.velmerel.managers.AnalyticsManager
import resources.R

@Composable
fun OnboardingQuizEndScreen(onContinue: () -> Unit) {
        SectionContent(
            title = stringResource(R.string.onboarding_quiz_end_title),
            subtitle = stringResource(R.string.onboarding_quiz_end_subtitle),
            imageRes = R.drawable.onboarding_quiz_end_image,
            onContinue = {
                AnalyticsManager.trackEvent("Onboarding Quiz End Screen - Continue Button Tapped")
                onContinue()
            },
            lottie = null,
            buttonText = "",
        )
}
