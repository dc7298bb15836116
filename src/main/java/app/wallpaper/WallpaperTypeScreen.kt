/*
 * Shows every WallpaperType as a row in one table group, marking the row equal to the passed-in
 * current value, and reports a tap through onChange. The screen holds no selection of its own: a
 * new check mark appears only when the caller passes the new value back as current. The toolbar
 * back icon and the system back gesture both end in onNavigationClick. Each row tap is logged to
 * AnalyticsManager before onChange runs.
 */
package app.wallpaper

import android.content.Context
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
import com.velmerel.managers.AnalyticsManager
import com.velmerel.model.WallpaperType
import app.view.components.TrackScreenViewed
import app.view.components.TrackedBackHandlerSimple
import app.view.components.backNavigationIcon
import app.view.components.introductionTitle
import app.view.components.oldCheckCheck
import app.view.components.screenTopBar
import app.view.components.tableCellShape
import components.tableGroupContainer
import app.view.components.tableGroupElevation
import app.view.components.tableRow
import app.view.components.TableCheck
import app.model.WallpaperLabels
import resources.R
import app.theme.AppTheme

@Composable
fun WallpaperTypeScreen(
    current: WallpaperType,
    onChange: (WallpaperType) -> Unit,
    onNavigationClick: () -> Unit
) {
    val context = LocalContext.current
    // remember keeps this list across recompositions; it follows enum declaration order, which
    // sets the row order and which row is first or last.
    val types = remember { WallpaperType.values().toList() }

    TrackScreenViewed("Wallpaper Location Selection Screen - Viewed")

    Scaffold(
        topBar = {
            TopBar(onNavigationClick)
        },
        containerColor = AppTheme.colors.background
    ) { paddingValues ->
        Content(types, context, current, onChange, paddingValues)
    }

    // System back is routed here, while the toolbar arrow goes through NavigationIcon; both paths
    // call the same onNavigationClick.
    TrackedBackHandlerSimple(screenName = "Wallpaper Location Selection Screen") {
        onNavigationClick()
    }

}

@Composable
private fun TopBar(onNavigationClick: () -> Unit) {
    screenTopBar(
        title = stringResource(R.string.wallpaper_screen_title),
        navigationIcon = {
            NavigationIcon(onNavigationClick)
        }
    )
}

@Composable
private fun NavigationIcon(onNavigationClick: () -> Unit) {
    backNavigationIcon { 
        // The tap is tracked before the callback, so it is still logged if the callback leaves
        // this screen.
        AnalyticsManager.trackBackButtonTapped("Wallpaper Location Selection Screen")
        onNavigationClick()
    }
}

@Composable
private fun Content(
    types: List<WallpaperType>,
    context: Context,
    type: WallpaperType,
    onChange: (WallpaperType) -> Unit,
    paddingValues: PaddingValues
) {
    // Scaffold padding is applied first so content clears the top bar, then a further 16dp margin.
    Column(
        modifier = Modifier
            .padding(paddingValues)
            .padding(16.dp)
    ) {
        introductionTitle(stringResource(R.string.wallpaper_type_section_title))
        Column(modifier = Modifier.tableGroupContainer()) {
            tableGroupElevation(contentPadding = PaddingValues(0.dp)) {
                WallpaperTypeOptions(types, context, type, onChange)
            }
        }
    }
}

@Composable
private fun WallpaperTypeOptions(types: List<WallpaperType>, context: Context, type: WallpaperType, onChange: (WallpaperType) -> Unit) {
    Column {
        types.forEachIndexed { i, t ->
            val title = WallpaperLabels.getTypeLabel(context, t)
            // Tapping the row that is already checked still logs the action and calls onChange
            // with the same value.
            TableCheck(
                title = title,
                onClick = {
                    AnalyticsManager.registerAction(
                        "Wallpaper Location - Selected",
                        mapOf("Location" to t.name)
                    )
                    onChange(t)
                },
                checked = t == type,
                position = tableCellShape(types.lastIndex, i),
                selectionIcon = {
                    TypeRadioButton(t, type)
                }
            )
        }
    }
}


@Composable
private fun TypeRadioButton(option: WallpaperType, type: WallpaperType) {
    // This uses the same equality as checked above, so the icon and the row state agree.
    oldCheckCheck(isSelected = option == type, modifier = Modifier.size(26.dp))
}
