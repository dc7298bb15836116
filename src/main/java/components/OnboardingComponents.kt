/*
 * Draws one labelled row of the word-information table: the label on top, then the caller's
 * content, in a single column.
 */
package components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/** One row of the word-information table: its [label] above the [content] that explains it. */
@Composable
fun vocabularyWordInformationTableRow(
    modifier: Modifier = Modifier,
    label: String,
    content: @Composable () -> Unit,
) {
    // The caller's modifier goes on the column; spacedBy leaves 4 dp between label and content.
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(
            text = label,
            color = AppTheme.colorScheme.onSurface,
            style = AppTheme.typography.labelLarge,
        )
        // content is placed as it is, with no style or alignment imposed.
        content()
    }
}
