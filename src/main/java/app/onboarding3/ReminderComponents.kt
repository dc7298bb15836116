/*
 * Compose pieces for a reminder step, where parseTimeOfDay turns a stored routine string such as
 * "07:30" or "7:30" into a LocalTime that can seed TimePickerDialog, whose confirm hands back a
 * 24-hour LocalTime. SegmentedTimeLabel shows a time string and reports taps. rememberSuspendClick
 * wraps suspending work so that one handler cannot start it twice at once. Its running flag, kept
 * per call site, is the only state here; the titles, the card and the button only fix layout and
 * typography.
 */
package app.onboarding3

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.launch

// Building blocks of the reminder step: titles, the content cards, the time rows and the
// time picker.

private val timeOfDayFormat = DateTimeFormatter.ofPattern("H:mm")

/** Reads an "HH:mm" routine time. */
fun parseTimeOfDay(time: String): LocalTime = LocalTime.parse(time.trim(), timeOfDayFormat)

/**
 * A centred headline across the full width; ScreenSubtitle below uses the same layout with the
 * smaller body style.
 */
@Composable
fun ScreenTitle(text: String) {
    Text(
        text = text,
        modifier = Modifier.fillMaxWidth(),
        style = MaterialTheme.typography.headlineSmall,
        textAlign = TextAlign.Center,
    )
}

@Composable
fun ScreenSubtitle(text: String) {
    Text(
        text = text,
        modifier = Modifier.fillMaxWidth(),
        style = MaterialTheme.typography.bodyMedium,
        textAlign = TextAlign.Center,
    )
}

/**
 * A card holding a group of controls; [contentPadding] is the inner padding. An [elevated] card
 * casts a shadow, a flat one does not.
 */
@Composable
fun ContentCard(
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(16.dp),
    elevated: Boolean = true,
    content: @Composable () -> Unit,
) {
    // The caller's modifier is always extended with fillMaxWidth, so a card spans its parent's
    // width; its elevation is 2.dp when elevated and 0.dp otherwise.
    Card(
        modifier = modifier.fillMaxWidth(),
        elevation = CardDefaults.cardElevation(defaultElevation = if (elevated) 2.dp else 0.dp),
    ) {
        // The padding sits on the inner Column, so the card surface reaches its edges and only the
        // content is inset; children stack vertically.
        Column(Modifier.padding(contentPadding)) { content() }
    }
}

@Composable
fun PrimaryActionButton(text: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    Button(onClick = onClick, modifier = modifier) { Text(text) }
}

/** A tappable row with a label and its "HH:mm" time. */
@Composable
fun SegmentedTimeLabel(title: String, time: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // The caller's modifier is chained after clickable, so padding passed in falls inside the tap
    // area instead of shrinking it. SpaceBetween puts the label at the start and the time at the
    // end.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).then(modifier),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(title, style = MaterialTheme.typography.bodyLarge)
        // The time is shown exactly as passed, without parsing or reformatting.
        Text(time, style = MaterialTheme.typography.titleMedium)
    }
}

/**
 * A click handler that runs the suspending [block] in the composition's scope; taps while it
 * runs are ignored.
 */
@Composable
fun rememberSuspendClick(block: suspend () -> Unit): () -> Unit {
    // The scope belongs to this composition, so a block still running is cancelled when the
    // composable leaves.
    val scope = rememberCoroutineScope()
    // Remembered, so the flag survives recomposition; each call site has its own.
    var running by remember { mutableStateOf(false) }
    return {
        // A tap while a block is in flight is dropped, not queued: two quick taps run block once.
        if (!running) {
            running = true
            scope.launch {
                try {
                    block()
                } finally {
                    // finally clears the flag whether block returns, throws or is cancelled, so
                    // the handler accepts taps again afterwards.
                    running = false
                }
            }
        }
    }
}

/** Picks a time of day, starting at [initialTime]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TimePickerDialog(initialTime: LocalTime, onConfirm: (LocalTime) -> Unit, onDismiss: () -> Unit) {
    // The picker always runs in 24-hour mode and starts at initialTime's hour and minute; any
    // seconds are dropped.
    val state = rememberTimePickerState(
        initialHour = initialTime.hour,
        initialMinute = initialTime.minute,
        is24Hour = true,
    )
    // Confirm builds a LocalTime from the picker's current hour and minute, e.g. 7 and 5 give
    // 07:05. Both Cancel and a tap outside call onDismiss. The dialog stays up until the caller
    // stops composing it.
    AlertDialog(
        onDismissRequest = onDismiss,
        text = { TimePicker(state = state) },
        confirmButton = {
            TextButton(onClick = { onConfirm(LocalTime.of(state.hour, state.minute)) }) {
                // The platform's own OK and Cancel strings follow the device language without app
                // resources.
                Text(stringResource(android.R.string.ok))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(android.R.string.cancel)) }
        },
    )
}
