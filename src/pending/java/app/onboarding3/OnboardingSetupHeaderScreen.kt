package app.onboarding3

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.resources.StringIds
import app.resources.StringRes
import app.resources.StyleIds
import com.velmerel.managers.AnalyticsManager
import u9.m_2

@Composable
internal fun OnboardingSetupHeaderScreen(onNext: () -> Unit) {
    // The membership test compares fixed strings and is false as written, so lottieSource is null.
    OnboardingSectionScreen(
        title = stringResource(StringRes.setupHeaderTitle),
        subtitle = "",
        iconId = StringIds.setupHeaderIcon,
        lottieSource = if ("facts" in listOf("vocabulary", "silbo")) m_2.a_2(StyleIds.setupHeaderAnimation) else null,
        buttonText = stringResource(StringRes.setupHeaderButton),
        showKeyboard = true,
        onButtonClick = { onContinueTapped(onNext) },
    )
}

private fun onContinueTapped(onNext: () -> Unit) {
    // Logged before onNext so the event is recorded ahead of whatever onNext does.
    AnalyticsManager.logEvent("Onboarding Start Section First Screen - Continue Tapped")
    onNext()
}
