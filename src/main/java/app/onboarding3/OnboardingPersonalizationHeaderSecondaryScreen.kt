/*
 * Builds the second personalization header screen by resolving its title, image id, optional
 * Lottie animation and button text. These are passed positionally to OnboardingSectionScreen along
 * with a continue handler that logs an analytics event and then advances.
 */
package app.onboarding3

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.resources.StringIds
import app.resources.StringRes
import app.resources.StyleIds
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.velmerel.managers.AnalyticsManager

@Composable
fun OnboardingPersonalizationHeaderSecondaryScreen(onContinue: () -> Unit) {
    val title = stringResource(StringRes.onboardingPersonalizationSecondaryTitle)
    val headerImage = StringIds.onboardingPersonalizationSecondaryImage

    val shouldShowLottie =
        listOf("vocabulary", "silbo").contains("facts")

    // The animation spec is null unless the list check succeeds, so OnboardingSectionScreen
    // receives no Lottie source in that case.
    val lottieSource =
        if (shouldShowLottie) {
            LottieCompositionSpec.RawRes(
                StyleIds.onboardingPersonalizationSecondaryAnimation,
            )
        } else {
            null
        }

    val subtitle = stringResource(StringRes.onboardingPersonalizationSecondaryButton)

    OnboardingSectionScreen(
        title,
        "",
        headerImage,
        lottieSource,
        subtitle,
        true,
        {
            // Logged before onContinue runs, so the tap is recorded before control passes to the
            // caller's navigation.
            AnalyticsManager.trackEvent("Onboarding Start Section Third Screen - Continue Tapped")
            onContinue()
        })
}
