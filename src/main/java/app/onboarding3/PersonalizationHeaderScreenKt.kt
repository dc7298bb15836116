/*
 * Shows an onboarding section screen through OnboardingSectionScreen with a title, an empty second
 * text, a drawable, an optional Lottie animation spec and a description. Tapping continue tracks
 * an analytics event and then calls onContinue.
 */
package app.onboarding3

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import app.resources.R
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.velmerel.managers.AnalyticsManager

@Composable
fun PersonalizationHeaderScreen(
    onContinue: () -> Unit
) {
    OnboardingSectionScreen(
        stringResource(R.string.onboarding_personalization_header_title),
        "",
        R.drawable.ic_onboarding_personalization_header,
        // The animation is only used when the configured sections include "facts"
        if (listOf("vocabulary", "silbo").contains("facts")) {
            LottieCompositionSpec.RawRes(R.raw.onboarding_personalization_header)
        } else {
            null
        },
        stringResource(R.string.onboarding_personalization_header_description),
        true,
        remember(onContinue) {
            {
                // The event is tracked before onContinue runs.
                AnalyticsManager.trackEvent("Onboarding Start Section Second Screen - Continue Tapped")
                onContinue()
            }
        }
    )
}
