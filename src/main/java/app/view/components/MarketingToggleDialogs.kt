package app.view.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * Asks to confirm turning the marketing switch off: OK calls [onConfirm], Cancel calls [onCancel],
 * and back or an outside tap calls [onDismiss].
 */
@Composable
fun MarketingToggleOffDialog(onDismiss: () -> Unit, onConfirm: () -> Unit, onCancel: () -> Unit) =
    MarketingToggleDialog(onDismiss, onConfirm, onCancel)

/** Asks to confirm turning the marketing switch on; the buttons act as in [MarketingToggleOffDialog]. */
@Composable
fun MarketingToggleOnDialog(onDismiss: () -> Unit, onConfirm: () -> Unit, onCancel: () -> Unit) =
    MarketingToggleDialog(onDismiss, onConfirm, onCancel)

@Composable
private fun MarketingToggleDialog(onDismiss: () -> Unit, onConfirm: () -> Unit, onCancel: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(text = stringResource(app.R.string.marketing_toggle_title)) },
        confirmButton = { TextButton(onClick = onConfirm) { Text(stringResource(android.R.string.ok)) } },
        dismissButton = { TextButton(onClick = onCancel) { Text(stringResource(app.R.string.cancel)) } },
    )
}
