package components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.view.components.BorderedCard

// The parts of the reminder editor: the card grouping its rows, the delete button and the delete
// confirmation.

/** A bordered card grouping rows; the rows draw their own padding when [contentPadding] is zero. */
@Composable
fun GroupCard(
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(16.dp),
    content: @Composable ColumnScope.() -> Unit,
) = BorderedCard(modifier = modifier.fillMaxWidth(), contentPadding = contentPadding, content = content)

/** A text button in the destructive colour. */
@Composable
fun DeleteButton(text: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    TextButton(onClick = onClick, modifier = modifier) {
        Text(text = text, color = AppTheme.colors.destructiveColor(), style = AppTheme.typography.body)
    }
}

/**
 * The confirmation before a delete: [onShown] runs once when it appears; [confirm] and [cancel]
 * are each a label and its action.
 */
@Composable
fun DeleteDialog(
    onDismissRequest: () -> Unit,
    title: String,
    message: String,
    onShown: () -> Unit,
    confirm: Pair<String, () -> Unit>,
    cancel: Pair<String, () -> Unit>,
) {
    LaunchedEffect(Unit) { onShown() }
    AppAlertDialog(
        onDismissRequest = onDismissRequest,
        title = title,
        message = message,
        confirmButton = confirm,
        dismissButton = cancel,
    )
}
