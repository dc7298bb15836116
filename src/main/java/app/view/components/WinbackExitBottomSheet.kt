/*
 * Shows a modal bottom sheet asking whether to leave the winback offer: a title row with a close
 * icon, a message, a stay button and a leave link. Three callbacks keep the outcomes apart. The
 * stay button shares onDismiss with the sheet's own dismissal, while leaving and closing each have
 * their own callback. The text comes from StringRes and is styled with MaterialTheme's type scale
 * rather than AppTheme's.
 */
package app.view.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.StringRes

/**
 * Asked when leaving the winback offer: staying, back or an outside tap call [onDismiss]; the
 * leave button calls [onLeave] and the close icon calls [onClose].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WinbackExitBottomSheet(onDismiss: () -> Unit, onLeave: () -> Unit, onClose: () -> Unit) {
    ModalBottomSheet(onDismissRequest = onDismiss) {
        // There is no top padding because the sheet's default drag handle already sits above this
        // content.
        Column(
            modifier = Modifier.fillMaxWidth().padding(start = 24.dp, end = 24.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The title takes weight(1f), so the close icon stays at the right edge however long
            // the title is.
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    stringResource(StringRes.winback_exit_title),
                    style = MaterialTheme.typography.titleLarge,
                    modifier = Modifier.weight(1f),
                )
                IconButton(onClick = onClose) { Icon(Icons.Filled.Close, contentDescription = null) }
            }
            Text(stringResource(StringRes.winback_exit_message), style = MaterialTheme.typography.bodyMedium)
            // Staying is the filled full-width button, and leaving is the plain text button below
            // it.
            Button(onClick = onDismiss, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(StringRes.winback_exit_stay))
            }
            TextButton(onClick = onLeave, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(StringRes.winback_exit_leave))
            }
        }
    }
}
