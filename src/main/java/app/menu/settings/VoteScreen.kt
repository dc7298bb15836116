/*
 * Shows a voting screen: a Scaffold with a titled top bar whose back icon calls onBackClicked, and
 * body content supplied by VoteScreenSingletons.webViewLambda. One analytics event is logged when
 * the screen enters composition.
 */
package app.menu.settings

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.velmerel.managers.AnalyticsManager
import app.view.components.backNavigationIcon
import app.view.components.screenTopBar
import app.resources.StringRes
import app.theme.AppTheme

@Composable
fun VoteScreen(
    onBackClicked: () -> Unit,
) {
    // Keyed on Unit, so the event fires once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        AnalyticsManager.trackEvent("Vote Screen - Viewed")
    }

    val backgroundColor = AppTheme.colorScheme.background

    Scaffold(
        topBar = { topBar(onBackClicked) },
        containerColor = backgroundColor,
        content = VoteScreenSingletons.webViewLambda,
    )
}

@Composable
private fun topBar(
    onBackClicked: () -> Unit,
) {

    screenTopBar(
        navigationIcon = { navigationIcon(onBackClicked) },
        title = stringResource(StringRes.voteTitle),
    )
}

@Composable
private fun navigationIcon(
    onBackClicked: () -> Unit,
) {
    // This back tap records no analytics before calling onBackClicked.
    val onBack = remember(onBackClicked) {{
        onBackClicked()
    }}
    backNavigationIcon(onBack)
}
