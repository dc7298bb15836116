/*
 * Renders the onboarding top bar with an empty centered title, a back button and a skip text
 * button, over a container color that defaults to transparent. A back tap logs analytics and then
 * calls goBack. A skip tap logs analytics, then either advances at once or, on the username and
 * moodReasonDetails screens, clears focus and advances after a 500 ms delay. That delay runs in
 * one file-level job, so repeated taps during the wait are ignored.
 */
package app.view.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import app.view.components.OnboardingAbTestOrder
import app.onboarding.ScreenAnalytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OnboardingTopAppBar(
    onboardingState: OnboardingAbTestOrder,
    color: Color = Color.Transparent,
) {
    val scope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    rememberScrollState()
    CenterAlignedTopAppBar(
        title = {},
        navigationIcon = { NavigationIcon(onboardingState) },
        actions = { SkipButton(onboardingState, focusManager, scope) },
        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
            containerColor = color,
        ),
    )
}

@Composable
private fun NavigationIcon(
    onboardingState: OnboardingAbTestOrder,
) {
    BackButton(
        { onBackClick(onboardingState) },
        onboardingState.canShowBack,
        Modifier.testTag("onboarding.nav.back"),
    )
}

private fun onBackClick(onboardingState: OnboardingAbTestOrder) {
    ScreenAnalytics.trackBackTapped(onboardingState.currentScreen)
    onboardingState.goBack()
}

@Composable
private fun SkipButton(
    onboardingState: OnboardingAbTestOrder,
    focusManager: FocusManager,
    scope: CoroutineScope,
) {
    // When skip is unavailable, the button stays in the layout at alpha 0, so the bar's layout
    // does not shift, and enabled = false stops it from taking taps.
    val canShowSkip = onboardingState.canShowSkip
    TextButton(
        onClick = { onSkipClick(onboardingState, focusManager, scope) },
        modifier = Modifier
            .padding(horizontal = 0.dp)
            .alpha(if (onboardingState.canShowSkip) 1.0f else 0.0f)
            .testTag("onboarding.nav.skip"),
        enabled = canShowSkip,
    ) {
        Text(stringResource(R.string.nav_bar_skip))
    }
}

/**
 * This is top-level, so one job is shared by every bar instance in the process. Only the delayed
 * skip path sets it.
 */
private var pendingSkip: Job? = null

private fun onSkipClick(
    onboardingState: OnboardingAbTestOrder,
    focusManager: FocusManager,
    scope: CoroutineScope,
) {
    ScreenAnalytics.trackSkipTapped(onboardingState.currentScreen)

    val currentscreenId = onboardingState.currentScreen.id

    // Example: on the screen with id "username", the first tap starts the delayed job. A second
    // tap within 500 ms finds isActive true and returns without doing anything.
    val slowPath = (currentscreenId == "username" || currentscreenId == "moodReasonDetails")
    if (slowPath) {
        if (pendingSkip?.isActive == true) return
        // Focus is cleared right away, before the 500 ms wait starts.
        focusManager.clearFocus()
        pendingSkip = scope.launch {
            OnboardingSkipDelay(onboardingState).run(this)
        }
    } else {
        onboardingState.goNext()
    }
}
