/*
 * Shows a screen where the user picks one WallpaperRefreshTime value from a radio-style list and
 * reports screen views, back presses and selections to analytics. refreshScreen builds a Scaffold
 * and passes the enum values, the enabled flag and the current value down through bodyContent to
 * optionsList, which emits one TableCheck per value. No selection state is held here:
 * selectFrequency logs the choice and hands it to onChange, so the caller must recompose with a
 * new current for the check mark to move. The toolbar back icon and the system back handler both
 * end in onNavigationClick.
 */
package app.wallpaper

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.model.WallpaperLabels
import app.resources.StringRes
import app.theme.AppTheme
import app.view.components.*
import com.velmerel.managers.AnalyticsManager
import com.velmerel.model.WallpaperRefreshTime

@Composable
fun refreshScreen(
    current: WallpaperRefreshTime,
    enabled: Boolean = false,
    onChange: (WallpaperRefreshTime) -> Unit,
    onNavigationClick: () -> Unit
) {
    val context = LocalContext.current
    // remember keeps the enum list across recompositions, and the rows appear in the enum's
    // declaration order.
    val options = remember { WallpaperRefreshTime.values().toList() }

    TrackScreenViewed("Wallpaper Frequency Selection Screen - Viewed")

    Scaffold(
        topBar = { topBar(onNavigationClick) },
        containerColor = AppTheme.colorScheme.backgroundColor()
    ) { paddingValues ->
        bodyContent(options, enabled, context, current, onChange, paddingValues)
    }

    TrackedBackHandlerSimple("Wallpaper Frequency Selection Screen") {
        onNavigationClick()
    }
}

@Composable
private fun topBar(onNavigationClick: () -> Unit) {
    screenTopBar(
        title = stringResource(StringRes.wallpaperRefreshTitle),
        navigationIcon = { navigationIcon(onNavigationClick) }
    )
}

@Composable
private fun navigationIcon(onNavigationClick: () -> Unit) {
    backNavigationIcon {
        navigateBack(onNavigationClick)
    }
}

/**
 * The back click is logged before the caller navigates away.
 */
private fun navigateBack(onNavigationClick: () -> Unit) {
    AnalyticsManager.trackBackClick("Wallpaper Frequency Selection Screen")
    onNavigationClick()
}

@Composable
private fun bodyContent(
    options: List<WallpaperRefreshTime>,
    enabled: Boolean,
    context: android.content.Context,
    time: WallpaperRefreshTime,
    onChange: (WallpaperRefreshTime) -> Unit,
    paddingValues: androidx.compose.foundation.layout.PaddingValues,
) {
    Column(
        modifier = Modifier
            .padding(paddingValues)
            .padding(16.dp)
    ) {
        introductionTitle(text = stringResource(StringRes.wallpaperRefreshIntro))

        Column(modifier = Modifier.tableGroupElevation()) {
            // Zero padding lets the rows run flush to the group's edges inside the elevated
            // column.
            TableGroup(contentPadding = PaddingValues(0.dp)) {
                optionsList(options, enabled, context, time, onChange)
            }
        }
    }
}

@Composable
private fun optionsList(
    options: List<WallpaperRefreshTime>,
    enabled: Boolean,
    context: android.content.Context,
    time: WallpaperRefreshTime,
    onChange: (WallpaperRefreshTime) -> Unit
) {
    Column {
        options.forEachIndexed { index, option ->
            val label = if (enabled)
                WallpaperLabels.getRefreshTimeLabel(context, option)
            else
                WallpaperLabels.getRefreshTimeDescription(context, option)

            // The shape comes from the row's place in the list; with four options, lastIndex is 3
            // and the indices run from 0 to 3.
            val shape = tableCellShape(options.lastIndex, index)
            // Rows are matched to time by equality, so exactly one row is checked because time is
            // always one of the enum values; radioIndicator repeats the same test.
            val isSelected = option == time

            TableCheck(
                title = label,
                onClick = { selectFrequency(option, onChange) },
                checked = isSelected,
                position = shape,
                selectionIcon = { radioIndicator(option, time) },
            )
        }
    }
}

private fun selectFrequency(time: WallpaperRefreshTime, onChange: (WallpaperRefreshTime) -> Unit) {
    // The enum name is logged before onChange runs.
    AnalyticsManager.registerAction("Wallpaper Frequency - Selected", mapOf("Frequency" to time.name))
    onChange(time)
}

@Composable
private fun radioIndicator(option: WallpaperRefreshTime, current: WallpaperRefreshTime) {
    oldCheckCheck(
        isSelected = option == current,
        modifier = Modifier.size(26.dp)
    )
}
