package dialogs

import androidx.compose.runtime.Composable
import app.view.components.LoadingDialog

/** The progress dialog shown while a purchase runs; [onDismiss] only hides it. */
@Composable
fun ProgressDialogMessage(onDismiss: () -> Unit) = LoadingDialog(onDismissRequest = onDismiss)
