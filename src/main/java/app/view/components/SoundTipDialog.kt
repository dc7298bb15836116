package app.view.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.R

/**
 * The one-time tip shown on the first sound tap: [onDismiss] for back or an outside tap, [onConfirm]
 * for its button.
 */
@Composable
fun SoundTipDialog(onDismiss: () -> Unit, onConfirm: () -> Unit) {
    DoubleButtonMessageDialog(
        onDismiss = onDismiss,
        title = stringResource(R.string.sound_tip_title),
        message = stringResource(R.string.sound_tip_message),
        confirmButton = stringResource(R.string.done) to onConfirm,
    )
}
