/*
 * Shows the intro page for the practice reminder: a picture, a centred description, a summary item
 * built from the given Routine, and a full-width button pushed to the bottom. The page has no top
 * bar and keeps no state. Its three callbacks carry the item's toggle, a tap on the item and the
 * button press out to the caller, which decides what each one does.
 */
package app.routine

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.R
import app.view.components.primaryButton
import com.velmerel.model.Routine
import app.reminders.ui.RoutineItem
import app.theme.AppTheme

/**
 * Every callback defaults to a no-op, so passing only the routine gives a page whose controls do
 * nothing.
 */
@Composable
internal fun PracticeReminderScreen(
    routine: Routine,
    onAction: () -> Unit = {},
    onSecondary: () -> Unit = {},
    onTertiary: () -> Unit = {}
) {
    Scaffold(
        topBar = {},
        containerColor = AppTheme.colorScheme.background
    ) { contentPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(contentPadding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // With a null contentDescription, screen readers skip the picture.
            Image(
                painter = painterResource(R.drawable.practice_reminder_image),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth()
            )
            Text(
                text = stringResource(R.string.practice_reminder_description),
                style = AppTheme.typography.title,
                color = AppTheme.colorScheme.textPrimary,
                textAlign = TextAlign.Center
            )
            // Maps the routine onto the item: count becomes the start index, minTime and maxTime
            // the time span, and the weekdays are resolved through the current Context. isEnabled
            // is fixed to true, the active toggle goes to onAction and a tap on the item goes to
            // onSecondary.
            RoutineItem(
                title = stringResource(R.string.practice_reminder_item_label),
                startIndex = routine.count,
                startTime = routine.minTime,
                endTime = routine.maxTime,
                weekDays = routine.routineDays(LocalContext.current),
                isActive = routine.isActive,
                isEnabled = true,
                onActiveClicked = onAction,
                onRoutineClicked = onSecondary
            )
            // Pushes the button to the bottom of the screen
            Spacer(
                modifier = Modifier.weight(1f)
            )
            // The Spacer's weight only works because the Column fills the full height. The button
            // calls onTertiary from a lambda, so each click runs whatever callback was passed in
            // the latest composition.
            primaryButton(
                text = stringResource(R.string.practice_reminder_action),
                modifier = Modifier.fillMaxWidth(),
                onClick = {
                    onTertiary()
                }
            )
        }
    }
}
