/*
 * Renders the settings page for a routine's reminder: a top bar with a back button, a block that
 * steps the reminder time in quarter-hour moves, and a row for the reminder sound. The page keeps
 * no state of its own, so every change goes out through the caller's callbacks, and the page only
 * redraws when the caller passes in a new Routine.
 */
package app.routine

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import app.view.components.backNavigationIcon
import components.screenTopBar
import app.view.components.tableRow
import java.util.concurrent.TimeUnit
import com.velmerel.model.Routine
import routines.featuredReminderContent
import app.theme.AppTheme
import utils.parseTimeOfDay
import app.utils.plusDuration

/**
 * Only onBack is required; the other callbacks default to no-ops, so leaving one out gives a
 * control that does nothing.
 */
@Composable
internal fun PracticeReminderConfigScreen(
    state: Routine,
    onTimeChange: (Long) -> Unit = {},
    onDone: () -> Unit = {},
    onSelectSound: () -> Unit = {},
    onBack: () -> Unit,
) {
    // The Scaffold's content padding is applied before the 16 dp inset so that the column starts
    // below the top bar.
    Scaffold(
        topBar = {
            screenTopBar(
                title = stringResource(R.string.practice_reminder_title),
                navigationIcon = { backNavigationIcon(onClick = onBack) }
            )
        },
        containerColor = AppTheme.colorScheme.background
    ) { contentPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(contentPadding)
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Zero padding lets the featured block fill the row edge to edge.
            tableRow(
                contentPadding = PaddingValues(0.dp)
            ) {
                // Both time handlers parse state.time with the HH:mm pattern; if that yields null,
                // the safe calls stop and onTimeChange is never called. What is passed on is the
                // shifted value's time field as a Long, so "09:00" stepped forward gives the value
                // for 09:15.
                featuredReminderContent(
                    routine = state,
                    // Moves the reminder time by 15 minutes in either direction
                    onTimeForward = {
                        state.time.parseTimeOfDay("HH:mm")?.plusDuration(
                            TimeUnit.MINUTES, 15
                        )?.let { parseTime -> onTimeChange.invoke(parseTime.time) }
                    },
                    onTimeBackward = {
                        state.time.parseTimeOfDay("HH:mm")?.plusDuration(
                            TimeUnit.MINUTES, -15
                        )?.let { parseTime -> onTimeChange.invoke(parseTime.time) }
                    },
                    onDone = onDone,
                )
            }
            // The sound the reminder plays; the picker hands the choice back through the caller.
            tableRow(
                text = stringResource(R.string.reminder_sound),
                detailText = state.sound.orEmpty(),
                onClick = onSelectSound
            )
        }
    }

    // The system back gesture goes to the same onBack as the top-bar icon, so both exits take one
    // path.
    BackHandler(onBack = onBack)
}
