/*
 * Shows a returning-user screen with a decorative image, a title, a subtitle, a "practice again"
 * button and a "generate new" button, plus a close icon in a transparent top bar. The caller
 * supplies every navigation action as a callback. The screen keeps no state of its own beyond
 * scroll position. Each tap first logs an analytics event through AnalyticsManager and then calls
 * the matching callback. The screen view is tracked when it composes, and system back is routed to
 * the same close callback as the icon.
 */
package app.reframe

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.resources.R
import app.theme.AppTheme
import app.view.components.TrackScreenViewed
import app.view.components.TrackedBackHandlerSimple
import app.view.components.backNavigationIcon
import app.view.components.primaryButton
import app.view.components.screenTopBar
import app.view.components.secondaryButton
import com.velmerel.managers.AnalyticsManager

@Composable
fun ReframeThoughtsWelcomeBackScreen(
    onPracticeAgainClicked: () -> Unit,
    onGenerateNewClicked: () -> Unit,
    onCloseClicked: () -> Unit
) {
    // Logs the view event under a literal screen name. The same name is repeated as a literal for
    // the back handler and the close button, so changing one copy without the others splits this
    // screen's analytics.
    TrackScreenViewed("Reframe Thoughts Welcome Back Screen - Viewed")

    // The Scaffold has no topBar slot filled, so its paddingValues only reflect the scaffold's own
    // insets and are applied by the Box below.
    Scaffold(
        containerColor = AppTheme.colorScheme.background
    ) { paddingValues ->
        WelcomeBackContent(
            onPracticeAgainClicked = onPracticeAgainClicked,
            onGenerateNewClicked = onGenerateNewClicked,
            onCloseClicked = onCloseClicked,
            screenName = "Reframe Thoughts Welcome Back Screen",
            paddingValues = paddingValues
        )
    }

    // Routes the system back gesture to onCloseClicked, so back and the close icon both leave the
    // screen through the same callback.
    TrackedBackHandlerSimple(
        screenName = "Reframe Thoughts Welcome Back Screen",
        onCloseClicked
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun WelcomeBackContent(
    onPracticeAgainClicked: () -> Unit,
    onGenerateNewClicked: () -> Unit,
    onCloseClicked: () -> Unit,
    screenName: String,
    paddingValues: PaddingValues
) {
    // A Box is used so the later-declared top bar is drawn on top of the column at the top-start
    // corner instead of pushing the content down.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues),
        contentAlignment = androidx.compose.ui.Alignment.TopStart
    ) {
        // Fills the whole box with 16dp on the sides and bottom. It sets no top padding because
        // the inner scrolling column adds its own.
        Column(
            modifier = Modifier
                .padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
                .fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(space = 8.dp),
            horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally
        ) {
            // weight(1f) gives this column all the height left after the two buttons. The buttons
            // therefore stay at the bottom, and only the image and text scroll when the screen is
            // too short.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(weight = 1f)
                    .verticalScroll(rememberScrollState())
                    .padding(top = 16.dp),
                verticalArrangement = Arrangement.spacedBy(space = 8.dp),
                horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally
            ) {
                // A null contentDescription marks the image as decorative, so accessibility
                // services skip it.
                Image(
                    painter = painterResource(R.drawable.img_welcome_back),
                    contentDescription = null,
                    modifier = Modifier.size(size = 160.dp)
                )
                Text(
                    stringResource(R.string.reframe_welcome_back_title),
                    color = AppTheme.colorScheme.textPrimary,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.title
                )
                Text(
                    stringResource(R.string.reframe_welcome_back_subtitle),
                    color = AppTheme.colorScheme.textSecondary,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.body
                )
            }
            // The click goes through a helper so the analytics event is logged before the caller's
            // navigation runs.
            primaryButton(
                text = stringResource(R.string.reframe_practice_again),
                modifier = Modifier
                    .fillMaxWidth(),
                onClick = {
                    onPracticeAgainTapped(
                        onPracticeAgainClicked = onPracticeAgainClicked
                    )
                }
            )
            secondaryButton(
                text = stringResource(R.string.reframe_generate_new),
                modifier = Modifier
                    .fillMaxWidth(),
                onClick = {
                    onNewAffirmationsTapped(
                        onGenerateNewClicked = onGenerateNewClicked
                    )
                }
            )
        }
        // Transparent top bar drawn over the content
        screenTopBar(
            title = "",
            navigationIcon = {
                CloseButton(
                    onClick = onCloseClicked,
                    screenName = screenName
                )
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = Color.Transparent
            )
        )
    }
}

/**
 * Logs the tap event first and then invokes the callback. The event is recorded even if the
 * callback navigates away immediately.
 */
private fun onPracticeAgainTapped(
    onPracticeAgainClicked: () -> Unit
) {
    AnalyticsManager.logEvent("Reframe Thoughts Welcome Back Screen - Pracice again Tapped",)
    onPracticeAgainClicked()
}

/**
 * Same log-then-callback order for the "generate new" button. The event name refers to new
 * affirmations.
 */
private fun onNewAffirmationsTapped(
    onGenerateNewClicked: () -> Unit
) {
    AnalyticsManager.logEvent("Reframe Thoughts Welcome Back Screen - New Affirmations Tapped",)
    onGenerateNewClicked()
}

/**
 * Wraps the back navigation icon so a tap logs a close event tagged with screenName before running
 * onClick.
 */
@Composable
private fun CloseButton(
    onClick: () -> Unit,
    screenName: String
) {
    backNavigationIcon(
        onClick = {
            AnalyticsManager.logCloseClicked(screenName)
            onClick()
        }
    )
}
