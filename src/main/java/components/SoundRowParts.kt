package components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.view.components.ItemPosition
import app.view.components.selectionChip
import app.view.components.toShape

// The selectable rows of the reminder sound list.

/**
 * A selectable table row: [header] before the [title], [trailing] after it (by default the
 * selection mark, filled while [isSelected]); its corners follow [position] in the group.
 */
@Composable
fun TableCheck(
    title: String,
    onClick: () -> Unit,
    isSelected: Boolean = false,
    position: ItemPosition = ItemPosition.Single,
    trailing: @Composable () -> Unit = { ChipOutlined(enabled = isSelected) },
    header: (@Composable () -> Unit)? = null,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(position.toShape())
            .background(AppTheme.colorScheme.surface)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        header?.invoke()
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            style = AppTheme.typography.body,
            color = AppTheme.colorScheme.textPrimary,
        )
        trailing()
    }
}

/** The round selection mark: filled with a check while [enabled], an empty ring otherwise. */
@Composable
fun ChipOutlined(enabled: Boolean, modifier: Modifier = Modifier) = selectionChip(enabled, modifier.size(24.dp))
