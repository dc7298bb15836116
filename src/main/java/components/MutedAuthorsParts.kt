/*
 * Supplies the pieces of the muted authors screen. A single-line Material text field with a text
 * placeholder is used for search. A table row forwards to the app's baseTableActionOldApps with
 * its position-dependent corners. A pill-shaped author chip is tappable as a whole. These
 * composables keep no state: values and taps pass straight between caller and component.
 */
package components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.view.components.ItemPosition
import app.view.components.toShape

// Parts of the muted authors screen: the search field, the result rows and the author chips.

/** A one-line text field showing [placeholder] while empty. */
@Composable
fun textField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
) = TextField(
    value = value,
    onValueChange = onValueChange,
    modifier = modifier,
    placeholder = { Text(text = placeholder) },
    singleLine = true,
    keyboardActions = keyboardActions,
    keyboardOptions = keyboardOptions,
)

/** A table row with [text] and [trailingContent] at its end; its corners follow [position]. */
@Composable
fun baseTableActionOldApps(
    text: String,
    modifier: Modifier = Modifier,
    position: ItemPosition = ItemPosition.Single,
    trailingContent: @Composable () -> Unit = {},
) = app.view.components.baseTableActionOldApps(text, modifier, trailingContent, position)

/** A rounded chip with [chipName], and a close mark when [shouldDisplayClose]; the whole chip is tappable. */
@Composable
fun tagChip(chipName: String, shouldDisplayClose: Boolean, onClick: () -> Unit) {
    // The clip comes before border and clickable, so the press ripple stays inside the circle.
    // Because clickable comes before padding, the whole padded pill reacts to a tap.
    Row(
        modifier = Modifier
            .clip(CircleShape)
            .border(1.dp, AppTheme.colorScheme.textSecondary, CircleShape)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // The chip name uses the primary text color, while the outline uses the secondary one.
        Text(text = chipName, style = AppTheme.typography.body, color = AppTheme.colorScheme.textPrimary)
        // The close mark is only drawn and has no handler of its own. A tap anywhere on the chip,
        // including the mark, calls onClick.
        if (shouldDisplayClose) {
            // The icon has no content description and is sized to 16 dp, with the row's 4 dp gap
            // separating it from the name.
            Icon(
                Icons.Filled.Close,
                contentDescription = null,
                tint = AppTheme.colorScheme.textPrimary,
                modifier = Modifier.size(16.dp),
            )
        }
    }
}
