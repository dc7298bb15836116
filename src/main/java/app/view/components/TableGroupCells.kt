package app.view.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/**
 * A grouped table (the raised, rounded surface) holding the given rows.
 */
@Composable
fun TableGroup(
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    content: @Composable ColumnScope.() -> Unit,
) = tableGroupElevation(modifier = modifier, contentPadding = contentPadding, content = content)

/**
 * A table row holding the given content.
 */
@Composable
fun TableRow(
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
    content: @Composable RowScope.() -> Unit = {},
) = tableRow(modifier = modifier, contentPadding = contentPadding, content = content)

/**
 * A selectable card of its own (not part of a table group): the title with an optional
 * description under it, and at the end the selection mark (by default the round check, filled
 * while [selected]).
 */
@Composable
fun TableCheckCard(
    title: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    description: String? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(AppTheme.colorScheme.surface)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = title,
                style = AppTheme.typography.body,
                color = AppTheme.colorScheme.textPrimary,
            )
            if (!description.isNullOrEmpty()) {
                Text(
                    text = description,
                    style = AppTheme.typography.body,
                    color = AppTheme.colorScheme.textSecondary,
                )
            }
        }
        if (trailingIcon != null) trailingIcon() else oldCheckCheck(isSelected = selected)
    }
}

/**
 * This modifier with the grouped table's surface applied after it.
 */
@Composable
fun Modifier.tableGroupElevation(): Modifier = tableGroupElevation(this)


/**
 * A settings row with a title and, at the end, the current value; tapping it calls [onClick].
 */
@Composable
fun SettingsCell(title: String, value: String, modifier: Modifier = Modifier, onClick: () -> Unit) =
    tableRow(text = title, detailText = value, modifier = modifier, onClick = onClick)

/**
 * A settings row with a title, the current value and the plus and minus buttons that change it.
 */
@Composable
fun StepperCell(
    title: String,
    value: String,
    modifier: Modifier = Modifier,
    plusEnabled: Boolean,
    minusEnabled: Boolean,
    onPlusClick: () -> Unit,
    onMinusClick: () -> Unit,
) = Stepper(title, value, modifier, plusEnabled, minusEnabled, onPlusClick, onMinusClick)
