package app.view.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import app.theme.AppTheme

/**
 * A dialog that shows the step [state] holds (loading, finished or error) through
 * [primaryStateContent].
 */
@Composable
fun multiStepProgressDialog(
    onDismiss: () -> Unit,
    state: ToggleStateHolder,
    primaryStateContent: @Composable (LoadState) -> Unit,
) {
    Dialog(onDismissRequest = onDismiss) {
        Box(
            modifier = Modifier
                .background(AppTheme.colors.alertDialogBackground(), RoundedCornerShape(16.dp))
                .padding(24.dp),
            contentAlignment = Alignment.Center,
        ) {
            primaryStateContent(state.state)
        }
    }
}

/** A row with [title] and a button that calls [onClick]. */
@Composable
fun renderTitleButtonRow(title: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        secondaryButton(text = title, modifier = Modifier.fillMaxWidth(), onClick = onClick)
    }
}
