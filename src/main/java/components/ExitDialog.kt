package components

import androidx.compose.runtime.Composable
import app.view.components.DoubleButtonMessageDialog

/**
 * The paywalls' exit confirmation: an icon dialog with a confirm and a dismiss button.
 * [onDialogShown] runs once when it appears; [onCloseClick] is its close icon.
 */
@Composable
fun ExitDialog(
    onDismissRequest: () -> Unit,
    icon: Int,
    title: String,
    message: String,
    confirm: Pair<String, () -> Unit>,
    dismiss: Pair<String, () -> Unit>,
    onDialogShown: () -> Unit,
    onCloseClick: () -> Unit,
) = DoubleButtonMessageDialog(
    onDismiss = onDismissRequest,
    iconRes = icon,
    iconDescription = null,
    title = title,
    message = message,
    confirmButton = confirm,
    dismissButton = dismiss,
    onViewed = onDialogShown,
    onClose = onCloseClick,
)
