/*
 * Shows a settings screen that lists every ScreenSaverRefreshTime entry as a checkable table row
 * and hands the tapped entry back to the caller. The caller owns the selection: a tap logs an
 * analytics action and calls onChange, and the check mark moves only when a new current value
 * comes back in. Both the top-bar back arrow and the back handler at the end lead to
 * onNavigationClick, each with its own tracking call.
 */
package app.screensaver.ui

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
import com.velmerel.model.ScreenSaverRefreshTime
import app.R
import app.model.ScreenSaverTimes
import app.theme.AppTheme
import app.view.components.ScreenTopBar
import app.view.components.TableCheck
import app.view.components.TableGroup
import app.view.components.TableSectionTitle
import app.view.components.TrackScreenViewed
import app.view.components.TrackedBackHandlerSimple
import app.view.components.backNavigationIcon
import app.view.components.selectionChip
import app.view.components.tableBackground
import app.view.components.tableCellShape

@Composable
fun RefreshScreen(
    current: ScreenSaverRefreshTime,
    enabled: Boolean = false,
    onChange: (ScreenSaverRefreshTime) -> Unit,
    onNavigationClick: () -> Unit
) {
    val context = LocalContext.current
    // The entry list is built once and kept across recompositions; its declared order sets the row
    // order and the index range used for cell shapes.
    val values = remember { ScreenSaverRefreshTime.entries.toList() }

    TrackScreenViewed("Screen Saver Frequency Selection Screen - Viewed")
    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(R.string.screen_saver_refresh_screen),
                navigationIcon = {
                    backNavigationIcon(onClick = {
                        AnalyticsManager.trackEvent("Screen Saver Frequency Selection Screen - Back Button Tapped")
                        onNavigationClick()
                    })
                }
            )
        },
        containerColor = AppTheme.colors.background
    ) {
        Column(
            modifier = Modifier.padding(it).padding(16.dp)
        ) {
            TableSectionTitle(stringResource(R.string.screen_saver_frequency_title))
            Column(
                modifier = Modifier.tableBackground()
            ) {
                TableGroup(contentPadding = PaddingValues(0.dp)) {
                    Column {
                        values.forEachIndexed { index, item ->
                            val label = ScreenSaverTimes.getLabel(context, item)
                            // Passing the whole index range with this row's index lets the shape
                            // depend on where the row sits, for example first, middle or last of
                            // the list.
                            val position = tableCellShape(values.indices, index)

                            TableCheck(
                                title = label,
                                onClick = {
                                    AnalyticsManager.registerAction("Screen Saver Frequency - Selected", mapOf("Frequency" to item.name))
                                    onChange(item)
                                },
                                checked = current == item,
                                position = position,
                                selectionIcon = {
                                    selectionChip(
                                        selected = item == current,
                                        modifier = Modifier.size(26.dp)
                                    )
                                }
                            )
                        }
                    }
                }
            }
        }
    }

    // Registered after the Scaffold, this routes back presses to onNavigationClick through the
    // screen-named handler instead of the back-button event used by the arrow.
    TrackedBackHandlerSimple(screenName = "Screen Saver Frequency Selection Screen") {
        onNavigationClick()
    }
}
