/*
 * Shows a modal bottom sheet that opens fully expanded and stacks an optional header, a centered
 * title and subtitle, and the caller's content in one padded column. The sheet state is remembered
 * inside this call, so callers do not hold it and learn of a close only through onDismiss.
 */
package components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/**
 * A modal sheet: an optional [header], then the [title] and [subtitle] when given, then the free
 * [content], laid out with [horizontalAlignment]. Dismissing it calls [onDismiss].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppBottomSheet(
    onDismiss: () -> Unit,
    title: String? = null,
    subtitle: String? = null,
    header: (@Composable () -> Unit)? = null,
    horizontalAlignment: Alignment.Horizontal = Alignment.CenterHorizontally,
    content: @Composable () -> Unit,
) {
    // skipPartiallyExpanded = true removes the half-open stop, so the sheet goes straight to full
    // height. onDismissRequest hands the user's dismissal to onDismiss.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = AppTheme.colorScheme.background
    ) {
        // The padding leaves the top open. spacedBy puts 12 dp only between children that are
        // actually emitted, so a missing header, title or subtitle leaves no empty gap.
        Column(
            modifier = Modifier.fillMaxWidth().padding(start = 24.dp, end = 24.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = horizontalAlignment,
        ) {
            header?.invoke()
            // Title and subtitle fill the width and center their own text, so horizontalAlignment
            // only moves the header and the content.
            if (title != null) {
                Text(
                    title,
                    modifier = Modifier.fillMaxWidth(),
                    style = AppTheme.typography.title,
                    color = AppTheme.colorScheme.textPrimary,
                    textAlign = TextAlign.Center,
                )
            }
            if (subtitle != null) {
                Text(
                    subtitle,
                    modifier = Modifier.fillMaxWidth(),
                    style = AppTheme.typography.body,
                    color = AppTheme.colorScheme.textSecondary,
                    textAlign = TextAlign.Center,
                )
            }
            content()
        }
    }
}
