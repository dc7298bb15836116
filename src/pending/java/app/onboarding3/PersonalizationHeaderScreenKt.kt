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
    // The button title is empty; the right arrow is shown.
    OnboardingSectionScreen(
        header = stringResource(R.string.onboarding_personalization_header_title),
        buttonTitle = "",
        icon = R.drawable.ic_onboarding_personalization_header,
        // The animation is only used when the configured sections include "facts"
        animation = if (listOf("vocabulary", "silbo").contains("facts")) {
            LottieCompositionSpec.RawRes(R.raw.onboarding_personalization_header)
        } else {
            null
        },
        description = stringResource(R.string.onboarding_personalization_header_description),
        showArrowRight = true,
        onButtonClick = remember(onContinue) {
            {
                // The event is logged before onContinue, so it is recorded before control passes
                // on.
                AnalyticsManager.trackEvent("Onboarding Start Section Second Screen - Continue Tapped")
                onContinue()
            }
        }
    )
}
