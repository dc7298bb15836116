package app.view.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

/**
 * A message dialog headed by the drawable [iconRes] (described by [iconDescription]) with a close
 * icon, a confirm and a dismiss button; each button is its label and action. [onViewed] is called
 * once when the dialog appears, [onClose] when the close icon is tapped, [onDismiss] on back or an
 * outside tap.
 */
@Composable
fun DoubleButtonMessageDialog(
    onDismiss: () -> Unit,
    iconRes: Int,
    iconDescription: String?,
    title: String,
    message: String,
    confirmButton: Pair<String, () -> Unit>,
    dismissButton: Pair<String, () -> Unit>,
    onViewed: () -> Unit,
    onClose: () -> Unit,
) {
    LaunchedEffect(Unit) { onViewed() }
    AlertDialog(
        onDismissRequest = onDismiss,
        icon = {
            Box(modifier = Modifier.fillMaxWidth()) {
                Image(
                    painter = painterResource(iconRes),
                    contentDescription = iconDescription,
                    modifier = Modifier.align(Alignment.Center),
                )
                IconButton(onClick = onClose, modifier = Modifier.align(Alignment.TopEnd)) {
                    Icon(Icons.Filled.Close, contentDescription = null)
                }
            }
        },
        title = { Text(text = title) },
        text = { Text(text = message) },
        confirmButton = { TextButton(onClick = confirmButton.second) { Text(confirmButton.first) } },
        dismissButton = { TextButton(onClick = dismissButton.second) { Text(dismissButton.first) } },
    )
}
