/*
 * Draws two small pieces of a settings table: a section heading and the round selection mark of a
 * row. Both read their colors, and the heading its text style, from AppTheme where they are drawn,
 * so they follow the current theme.
 */
package app.view.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/** The title shown above a table group. */
@Composable
fun TableSectionTitle(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        style = AppTheme.typography.sectionTitle,
        color = AppTheme.colorScheme.textSecondary,
    )
}

/** The round selection mark of a table row: filled with a check while [selected], an empty ring otherwise. */
@Composable
fun selectionChip(selected: Boolean, modifier: Modifier = Modifier) {
    val accent = AppTheme.colorScheme.accent
    // The Box has a size only when the caller's modifier gives one or when the 16 dp check is
    // shown. With no size in the modifier, an unselected ring has nothing to wrap and measures
    // zero.
    Box(
        modifier = if (selected) {
            // The selected state is a solid accent disc; the unselected state below is a 2 dp
            // textSecondary ring with no fill.
            modifier.background(accent, CircleShape)
        } else {
            modifier.border(2.dp, AppTheme.colorScheme.textSecondary, CircleShape)
        },
        contentAlignment = Alignment.Center,
    ) {
        if (selected) {
            Icon(Icons.Filled.Check, contentDescription = null, tint = Color.White, modifier = Modifier.size(16.dp))
        }
    }
}
