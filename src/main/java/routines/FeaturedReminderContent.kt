/*
 * Lays out the featured reminder as a column with two children: a row holding a label, a minus
 * button, the routine's time and a plus button, then a full-width confirm button. The composable
 * holds no state, and each button only calls its callback. The time shown changes only when the
 * caller passes a routine with a new time and this recomposes.
 */
package routines

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import app.theme.AppTheme
import app.view.components.primaryButton
import com.velmerel.model.Routine

/**
 * The featured reminder's body: its time with the buttons that move it earlier or later, and the
 * button that confirms it. The routine is only shown; the callers apply the changes.
 */
@Composable
fun featuredReminderContent(
    routine: Routine,
    onTimeForward: () -> Unit,
    onTimeBackward: () -> Unit,
    onDone: () -> Unit,
) {
    // The 16dp spacing separates the time row from the confirm button.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weight of 1f makes the label take the row's free width, so the minus button,
            // time and plus button sit together at the end.
            Text(
                text = stringResource(R.string.reminder_time),
                modifier = Modifier.weight(1f),
                color = AppTheme.colors.textPrimary,
                style = AppTheme.typography.body
            )
            // The minus button sits before the time and calls onTimeBackward, and the plus button
            // after it calls onTimeForward.
            IconButton(onClick = onTimeBackward) {
                Icon(
                    painter = painterResource(R.drawable.ic_minus),
                    contentDescription = null,
                    tint = AppTheme.colors.textPrimary
                )
            }
            // routine.time is shown as the string it already is; no formatting happens here.
            Text(
                text = routine.time,
                color = AppTheme.colors.textPrimary,
                style = AppTheme.typography.title
            )
            IconButton(onClick = onTimeForward) {
                Icon(
                    painter = painterResource(R.drawable.ic_plus),
                    contentDescription = null,
                    tint = AppTheme.colors.textPrimary
                )
            }
        }
        // The confirm button stretches to the full width and calls onDone.
        primaryButton(
            text = stringResource(R.string.done),
            modifier = Modifier.fillMaxWidth(),
            onClick = onDone
        )
    }
}
