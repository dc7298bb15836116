/*
 * Builds the app's bottom sheets from themed parts. The modal sheet stacks a close row, an
 * optional header, a centred title, an optional description and content, then a full-width primary
 * button and an optional secondary one. The bare body gives sheets hosted elsewhere the same side
 * and bottom padding on the sheet background. The modal's close icon and its dismiss request both
 * go to one callback, so callers handle closing in one place.
 */
package app.view.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/** The app's bottom sheets. */
object BottomSheets {

    /**
     * A modal sheet: an optional [header] above the [title], then the [description] and/or the
     * free [content], then the main button and an optional secondary one. [onShow] runs once when
     * the sheet appears; dismissing it or tapping the close icon calls [onClosePress].
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun CustomBottomSheet(
        title: String,
        mainButton: Pair<String, () -> Unit>,
        onClosePress: () -> Unit,
        header: (@Composable () -> Unit)? = null,
        description: String? = null,
        content: (@Composable () -> Unit)? = null,
        secondaryButton: Pair<String, () -> Unit>? = null,
        onShow: () -> Unit = {},
    ) {
        // Keyed on Unit, so onShow runs once each time the sheet enters composition, not on
        // recomposition; it runs in a coroutine, after the first composition.
        LaunchedEffect(Unit) { onShow() }
        ModalBottomSheet(onDismissRequest = onClosePress, containerColor = AppTheme.colorScheme.background) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(start = 24.dp, end = 24.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The End arrangement pushes the close icon to the trailing edge of the full-width
                // row.
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                    IconButton(onClick = onClosePress) { Icon(Icons.Filled.Close, contentDescription = null) }
                }
                header?.invoke()
                Text(
                    title,
                    style = AppTheme.typography.title,
                    color = AppTheme.colorScheme.textPrimary,
                    textAlign = TextAlign.Center,
                )
                // Description and content are independent; passing both shows the text above the
                // custom content.
                if (description != null) {
                    Text(
                        description,
                        style = AppTheme.typography.body,
                        color = AppTheme.colorScheme.textSecondary,
                        textAlign = TextAlign.Center,
                    )
                }
                content?.invoke()
                // Both buttons fill the width so they line up, and the column's 12 dp spacing
                // separates them.
                PrimaryButton(text = mainButton.first, modifier = Modifier.fillMaxWidth(), onClick = mainButton.second)
                if (secondaryButton != null) {
                    SecondaryButton(
                        text = secondaryButton.first,
                        modifier = Modifier.fillMaxWidth(),
                        onClick = secondaryButton.second,
                    )
                }
            }
        }
    }

    /**
     * The body of the app's sheets without the modal around it: [content] on the sheet background
     * with the sheets' padding.
     */
    @Composable
    fun defaultBottomSheetContent(content: @Composable () -> Unit) {
        // The background is applied before the padding, so the colour also fills the padded margin
        // around the content.
        Column(
            modifier = Modifier.fillMaxWidth().background(AppTheme.colorScheme.background)
                .padding(start = 24.dp, end = 24.dp, bottom = 24.dp),
        ) {
            // Content sits in a Column with no spacing of its own, so several children stack
            // tightly unless they add their own gaps.
            content()
        }
    }
}
