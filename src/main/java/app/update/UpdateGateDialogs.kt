/*
 * Four composables the update gate shows, each driven only by callbacks and holding no state of
 * its own. The blocked dialog, the forced dialog and the soft sheet each report being shown
 * through onViewed; the ready sheet reports nothing. Both sheets share UpdateSheetContent, whose
 * later button calls the same onDismiss the sheet uses when it is dismissed.
 */
package app.update

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import app.resources.StringRes

// The update gate's dialogs and sheets. Blocked and Force cannot be dismissed: the app stays
// behind them until it is updated. The soft and ready sheets can be dismissed.

/** This version may no longer be used; reported once through [onViewed] when shown. */
@Composable
internal fun AppBlockedDialog(onViewed: () -> Unit) {
    // LaunchedEffect(Unit) runs once when the dialog enters composition, not on recompositions; it
    // runs again only if the dialog is removed and shown anew.
    LaunchedEffect(Unit) { onViewed() }
    // With an empty onDismissRequest, back and outside taps turned off and an empty confirmButton,
    // the dialog offers no action at all.
    AlertDialog(
        onDismissRequest = {},
        title = { Text(stringResource(StringRes.update_blocked_title)) },
        text = { Text(stringResource(StringRes.update_blocked_message)) },
        confirmButton = {},
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
    )
}

/** An update is required; [onUpgrade] starts it. */
@Composable
internal fun ForceUpdateDialog(onUpgrade: () -> Unit, onViewed: () -> Unit) {
    LaunchedEffect(Unit) { onViewed() }
    // Upgrade is the only action; the dialog stays on screen after onUpgrade until the caller
    // stops composing it.
    AlertDialog(
        onDismissRequest = {},
        title = { Text(stringResource(StringRes.update_required_title)) },
        text = { Text(stringResource(StringRes.update_required_message)) },
        confirmButton = {
            Button(onClick = onUpgrade) { Text(stringResource(StringRes.update_button)) }
        },
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
    )
}

/** An update is recommended; it can be started with [onUpdate] or put off with [onDismiss]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun SoftUpdateBottomSheet(onUpdate: () -> Unit, onDismiss: () -> Unit, onViewed: () -> Unit) {
    LaunchedEffect(Unit) { onViewed() }
    // onDismiss handles both dismissing the sheet and the later button, so the caller sees a
    // single way of putting the update off.
    ModalBottomSheet(onDismissRequest = onDismiss) {
        UpdateSheetContent(
            title = stringResource(StringRes.update_recommended_title),
            message = stringResource(StringRes.update_recommended_message),
            action = stringResource(StringRes.update_button),
            onAction = onUpdate,
            onLater = onDismiss,
        )
    }
}

/** The update has been downloaded; [onComplete] installs it, [onDismiss] waits. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun UpdateReadyBottomSheet(onComplete: () -> Unit, onDismiss: () -> Unit) {
    // Unlike the other three, this sheet takes no onViewed, so its showing is not reported from
    // here.
    ModalBottomSheet(onDismissRequest = onDismiss) {
        UpdateSheetContent(
            title = stringResource(StringRes.update_ready_title),
            message = stringResource(StringRes.update_ready_message),
            action = stringResource(StringRes.update_ready_button),
            onAction = onComplete,
            onLater = onDismiss,
        )
    }
}

@Composable
private fun UpdateSheetContent(
    title: String,
    message: String,
    action: String,
    onAction: () -> Unit,
    onLater: () -> Unit,
) {
    // Padding has no top, so the title starts directly below the sheet's top edge, and the rows
    // are spaced 12dp apart.
    Column(
        modifier = Modifier.fillMaxWidth().padding(start = 24.dp, end = 24.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(title, style = MaterialTheme.typography.titleLarge)
        Text(message, style = MaterialTheme.typography.bodyMedium)
        // The action button fills the width, with the later button below it.
        Button(onClick = onAction, modifier = Modifier.fillMaxWidth()) { Text(action) }
        TextButton(onClick = onLater, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(StringRes.update_later_button))
        }
    }
}
