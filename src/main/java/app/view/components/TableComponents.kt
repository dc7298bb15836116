package app.view.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.ui.draw.shadow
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
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

private val TableCornerRadius = 16.dp

/**
 * The position of cell [index] in a group spanning [indices].
 */
fun tableCellShape(indices: IntRange, index: Int): ItemPosition = when {
    indices.first == indices.last -> ItemPosition.Single
    index == indices.first -> ItemPosition.Top
    index == indices.last -> ItemPosition.Bottom
    else -> ItemPosition.Inner
}

/**
 * The position of cell [index] in a group whose last index is [lastIndex].
 */
fun tableCellShape(lastIndex: Int, index: Int): ItemPosition = tableCellShape(0..lastIndex, index)

@JvmName("tableCellShapeOfRange")
fun IntRange.tableCellShape(index: Int): ItemPosition = tableCellShape(this, index)

@JvmName("tableCellShapeOfLastIndex")
fun Int.tableCellShape(index: Int): ItemPosition = tableCellShape(this, index)

/**
 * The cell shape for a position: the top cell rounds its top corners, the bottom cell its bottom
 * corners and a single cell all four.
 */
fun ItemPosition.toShape(): Shape = when (this) {
    ItemPosition.Top -> RoundedCornerShape(topStart = TableCornerRadius, topEnd = TableCornerRadius)
    ItemPosition.Bottom -> RoundedCornerShape(bottomStart = TableCornerRadius, bottomEnd = TableCornerRadius)
    ItemPosition.Single -> RoundedCornerShape(TableCornerRadius)
    ItemPosition.Inner -> RoundedCornerShape(0.dp)
}

/**
 * A selectable table cell: the title, and at the end the selection mark (by default the round
 * check, filled while [checked]).
 */
@Composable
fun TableCheck(
    title: String,
    onClick: () -> Unit,
    checked: Boolean = false,
    position: ItemPosition = ItemPosition.Single,
    selectionIcon: (@Composable () -> Unit)? = null,
    end: (@Composable () -> Unit)? = null,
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
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            style = AppTheme.typography.body,
            color = AppTheme.colorScheme.textPrimary,
        )
        end?.invoke()
        if (selectionIcon != null) selectionIcon() else oldCheckCheck(isSelected = checked)
    }
}

/**
 * A table row holding the given content.
 */
@Composable
fun tableRow(
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
    content: @Composable RowScope.() -> Unit = {},
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(contentPadding),
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}

/**
 * A table row with a title and, at the end, the current value; tapping it calls [onClick].
 */
@Composable
fun tableRow(
    text: String,
    detailText: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .then(modifier),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            style = AppTheme.typography.body,
            color = AppTheme.colorScheme.textPrimary,
        )
        Text(
            text = detailText,
            style = AppTheme.typography.body,
            color = AppTheme.colorScheme.textSecondary,
        )
    }
}

private val TableGroupShape = RoundedCornerShape(TableCornerRadius)

/**
 * A grouped table's surface: raised with a soft shadow, rounded and filled with the surface color.
 */
@Composable
fun tableGroupElevation(modifier: Modifier): Modifier =
    modifier
        .shadow(elevation = 2.dp, shape = TableGroupShape)
        .clip(TableGroupShape)
        .background(AppTheme.colorScheme.surface)

/**
 * A grouped table holding the given rows.
 */
@Composable
fun tableGroupElevation(
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(
        modifier = tableGroupElevation(modifier.fillMaxWidth()).padding(contentPadding),
        content = content,
    )
}
