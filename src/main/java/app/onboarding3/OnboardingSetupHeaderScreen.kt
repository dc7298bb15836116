/*
 * Shows the first screen of the setup section with a title, icon and continue button. Tapping
 * continue logs an analytics event and then calls onNext.
 */
package app.onboarding3

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.resources.StringIds
import app.resources.StringRes
import app.resources.StyleIds
import com.velmerel.managers.AnalyticsManager
import com.airbnb.lottie.compose.LottieCompositionSpec

@Composable
internal fun OnboardingSetupHeaderScreen(onNext: () -> Unit) {
    OnboardingSectionScreen(
        stringResource(StringRes.setupHeaderTitle),
        "",
        StringIds.setupHeaderIcon,
        if ("facts" in listOf("vocabulary", "silbo")) LottieCompositionSpec.RawRes(StyleIds.setupHeaderAnimation) else null,
        stringResource(StringRes.setupHeaderButton),
        true,
        { onContinueTapped(onNext) })
}

/**
 * The event is logged before onNext, so it is recorded before any navigation that onNext triggers.
 */
private fun onContinueTapped(onNext: () -> Unit) {
    AnalyticsManager.logEvent("Onboarding Start Section First Screen - Continue Tapped")
    onNext()
}
