/*
 * Shows a list of practice lengths, one row per TimerMode, and lets the user pick one. Tapping a
 * row changes only a local state copy, which drives each row's check mark. The choice goes to the
 * caller through onPracticeTypeChanged only when the user leaves, by the top-bar back icon or the
 * system back handler. Both exits report the value first and then call onNavigationClick.
 * Analytics calls use the same screen name string.
 */
package app.practice.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velmerel.managers.AnalyticsManager
import app.view.components.TableCheck
import app.view.components.TrackScreenViewed
import app.view.components.TrackedBackHandlerSimple
import app.view.components.backNavigationIcon
import app.view.components.oldCheckCheck
import app.view.components.screenTopBar
import app.view.components.tableCellShape
import app.view.components.tableGroupElevation
import app.view.components.tableRow
import practice.TimerMode
import app.resources.StringRes
import app.theme.AppTheme

@Composable
fun PracticeLengthScreen(
    practiceType: TimerMode,
    onPracticeTypeChanged: (TimerMode) -> Unit,
    onNavigationClick: () -> Unit
) {
    // TimerMode.entries is read once and kept across recompositions. It supplies both the row
    // order and the last index used for row shapes.
    val practiceTypes = remember {
        TimerMode.entries
    }
    // The local state is seeded from practiceType only on first composition. Because remember has
    // no key, a later change to practiceType does not reset a choice already made here.
    var practiceTypeState by remember { mutableStateOf(practiceType) }
    TrackScreenViewed("PracticeLengthScreen")

    Scaffold(
        topBar = {
            screenTopBar(
                title = stringResource(StringRes.practice_length_screen_title),
                navigationIcon = {
                    backNavigationIcon {
                        AnalyticsManager.trackClose("PracticeLengthScreen")
                        // The choice is reported before navigating so that the caller receives it
                        // before the screen leaves.
                        onPracticeTypeChanged(practiceTypeState)
                        onNavigationClick()
                    }
                }
            )
        },
        containerColor = AppTheme.colorScheme.background
    ) { paddingValues ->

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(paddingValues)
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Column(
                modifier = tableGroupElevation(Modifier),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                tableRow(contentPadding = PaddingValues(0.dp)) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The when below has no else branch, so it must cover every entry.
                        // TimerMode therefore has exactly Quick, Regular and Expert, and this loop
                        // draws three rows.
                        practiceTypes.forEachIndexed { index, type ->
                            val title = when (type) {
                                TimerMode.Quick -> stringResource(
                                    StringRes.practice_length_option_quick
                                )

                                TimerMode.Regular -> stringResource(
                                    StringRes.practice_length_option_regular
                                )

                                TimerMode.Expert -> stringResource(
                                    StringRes.practice_length_option_expert
                                )
                            }
                            // With three modes, tableCellShape gets (2, 0), (2, 1) and (2, 2), so
                            // each row's shape depends on its place in the group. Clicking a row
                            // sets only the local state, and both checked and the icon's
                            // isSelected compare against that state.
                            TableCheck(
                                title = title,
                                onClick = { practiceTypeState = type },
                                position = tableCellShape(practiceTypes.lastIndex, index),
                                checked = practiceTypeState == type,
                                selectionIcon = {
                                    oldCheckCheck(
                                        isSelected = practiceTypeState == type,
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

    // System back follows the same order as the top-bar icon, reporting the choice and then
    // navigating. This means no exit path drops a selection.
    TrackedBackHandlerSimple("PracticeLengthScreen") {
        onPracticeTypeChanged(practiceTypeState)
        onNavigationClick()
    }
}
