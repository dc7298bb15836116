package components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.view.components.ItemPosition
import app.view.components.TrackedBackHandlerSimple
import app.view.components.emptyState
import app.view.components.hairlineDivider
import app.view.components.tableCellShape
import app.view.components.toShape
import resources.R

/** The thin divider drawn between rows of a list. */
@Composable
fun DividerCN() = hairlineDivider()

/** The position of row [index] in a list spanning [indices]. */
fun itemPosition(indices: IntRange, index: Int): ItemPosition = tableCellShape(indices, index)

/** Back closes the screen through [onClose], logging the back tap for [screenName]. */
@Composable
fun screenSnackBar(screenName: String, onClose: () -> Unit) = TrackedBackHandlerSimple(screenName, onClose)

/** The empty-list panel: an image, a title and a subtitle. */
@Composable
fun sectionEmptyPanel(title: String, subtitle: String, iconRes: Int) = emptyState(title, subtitle, iconRes)

/** A second-level section text above a list. */
@Composable
fun sectionH2(text: String) {
    Text(
        text = text,
        modifier = Modifier.fillMaxWidth(),
        style = AppTheme.typography.body,
        color = AppTheme.colorScheme.secondaryText,
    )
}

/** A list row with [title] and, at the end, [endContent]; its corners follow [position]. */
@Composable
fun settingsTile(title: String, position: ItemPosition, endContent: @Composable () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(position.toShape())
            .background(AppTheme.colorScheme.surface)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            style = AppTheme.typography.body,
            color = AppTheme.colorScheme.primaryText,
        )
        endContent()
    }
}

/**
 * The options of a list entry: edit it ([onConfirm]) or delete it ([onDelete], labelled
 * [deleteText]); [note] is shown when given.
 */
@Composable
fun editWordDialog(
    onDismiss: () -> Unit,
    note: String?,
    onConfirm: () -> Unit,
    deleteText: String,
    onDelete: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        text = note?.let { { Text(it) } },
        confirmButton = { TextButton(onClick = onConfirm) { Text(stringResource(R.string.edit)) } },
        dismissButton = { TextButton(onClick = onDelete) { Text(deleteText) } },
    )
}
