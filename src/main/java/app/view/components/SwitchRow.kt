/*
 * Draws a full-width row that pairs a title with a switch. Taps on the row and on the switch both
 * go to one callback, and the caller decides the new state.
 */
package app.view.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.theme.AppTheme

/** A row with [title] and a switch showing [checked]; tapping the row or the switch calls [onClick]. */
@Composable
fun SwitchRow(
    title: String,
    checked: Boolean,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // The click is applied before the caller's [modifier], so padding given there stays inside the
    // tappable area. Turning off [enabled] disables the row click and the switch together.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = enabled, onClick = onClick)
            .then(modifier),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The title's weight takes all the free width, which pushes the switch to the end.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = AppTheme.colorScheme.onSurface,
            style = AppTheme.typography.body,
        )
        // The switch's new Boolean is dropped, so [onClick] must flip [checked] itself, or the
        // switch stays as it was.
        Switch(checked = checked, onCheckedChange = { onClick() }, enabled = enabled)
    }
}
