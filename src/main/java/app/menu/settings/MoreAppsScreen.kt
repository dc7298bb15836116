/*
 * Builds a settings screen that lists related apps. A Scaffold holds a titled top bar and a padded
 * column of menu sections, and each section's items come from ActionMenuFactory. Tapping an item
 * passes its MenuItemType to a handler that records analytics and then opens a URL or launches a
 * package through AppLauncher. The toolbar back icon and the system back gesture both end in
 * onClose, which forwards to the caller's onBackClicked. Only the toolbar path also records
 * trackBackButton.
 */
package app.menu.settings

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velmerel.managers.ActionMenuFactory
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppLauncher
import app.view.components.TrackScreenViewed
import app.view.components.TrackedBackHandlerSimple
import app.view.components.backNavigationIcon
import app.view.components.screenTopBar
import components.tableViewMenu
import app.model.MenuItemType
import app.resources.StringRes
import app.theme.AppTheme

@Composable
fun MoreAppsScreen(
    onBackClicked: () -> Unit,
) {
    val context = LocalContext.current

    // Two separate screen-view trackers are registered, each with its own event name.
    TrackScreenViewed("Acme Screen - Viewed")
    TrackScreenViewed("Acme View")

    val backgroundColor = AppTheme.colorScheme.background

    Scaffold(
        topBar = { topBar(onBackClicked) },
        containerColor = backgroundColor,
        content = { paddingValues ->
            listContent(
                context = context,
                paddingValues = paddingValues,
            )
        }
    )

    // Keyed on onBackClicked, so the same lambda is reused across recompositions until the caller
    // passes a new callback.
    val onBack = remember(onBackClicked) {
        { onClose(onBackClicked) }
    }
    // Handles the system back gesture, while the toolbar icon follows its own path in
    // navigationIcon.
    TrackedBackHandlerSimple("Acme Screen", onBack)
}

@Composable
private fun topBar(
    onBackClicked: () -> Unit,
) {

    screenTopBar(
        navigationIcon = { navigationIcon(onBackClicked) },
        title = stringResource(StringRes.moreAppsTitle),
    )
}

@Composable
private fun navigationIcon(
    onBackClicked: () -> Unit,
) {
    val onBack = remember(onBackClicked) {
        {
            // The back tap is logged before closing, so it is recorded before onBackClicked can
            // navigate away.
            AnalyticsManager.trackBackButton("Acme Screen")
            onClose(onBackClicked)
        }
    }
    backNavigationIcon(onBack)
}

/**
 * Shared exit point for the system back handler and the toolbar icon, so both close the screen the
 * same way.
 */
private fun onClose(onBackClicked: () -> Unit) {
    onBackClicked()
}

@Composable
private fun listContent(
    context: Context,
    paddingValues: PaddingValues,
) {
    // Scaffold's paddingValues are applied first so the list clears the top bar, then 16dp of
    // inner spacing is added, and sections sit 12dp apart.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(paddingValues)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The Slack section is only shown when this list contains "facts".
        val isInternal = listOf("motivation").contains("facts")

        if (isInternal) {
            tableViewMenu(
                title = stringResource(StringRes.slackSectionTitle),
                items = ActionMenuFactory.slackItems(context),
                onItemAction = remember(context) {
                    { type: MenuItemType -> openSlack(context, type) }
                },
            )
        }
        // The apps section does not depend on isInternal.
        tableViewMenu(
            title = stringResource(StringRes.appsSectionTitle),
            items = ActionMenuFactory.contentItems(context),
            onItemAction = remember(context) {
                { type: MenuItemType -> openApp(context, type) }
            },
        )
    }
}

/**
 * Logs both Slack events before handing a fixed URL to AppLauncher.
 */
private fun openSlack(context: Context, type: MenuItemType) {
    AnalyticsManager.trackEvent("Acme - Slack")
    AnalyticsManager.trackEvent("Acme Screen - Slack Cell Tapped")
    AppLauncher.openUrl(context, "https://acme.example/slack/")
}

private fun openApp(context: Context, type: MenuItemType) {
    // Maps each listed menu type to a package name. Any other type falls back to the final string,
    // so every tap resolves to some package.
    val packageName = when (type) {
        MenuItemType.Motivation -> "com.velmerel.motivation"
        MenuItemType.Iam -> "com.velmerel.iam"
        MenuItemType.Facts -> "com.velmerel.facts"
        MenuItemType.Vocabulary -> "com.velmerel.vocabulary"
        MenuItemType.Bible -> "com.velmerel.biblewidgets"
        else -> "app.monkeytaps.moodlight"
    }

    // The chosen name goes straight to AppLauncher, and launchPackage decides what happens when
    // that package is not installed.
    AppLauncher.launchPackage(context, packageName)
}
