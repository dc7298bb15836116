package app.themes

import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.model.ThemeItem
import app.model.isImageTheme
import com.velmerel.view.themes.ThemeContext
import preview.ThemeBackgroundPreview

private val themeShape = RoundedCornerShape(12.dp)

/**
 * A theme cell of the themes grid: the theme's background (drawn from its id for image themes,
 * from its colours otherwise), outlined when selected and dimmed when not enabled. A tap opens
 * the theme, a long press and a double tap report their own actions.
 */
@Composable
fun SelectableThemeItem(
    item: ThemeItem,
    isSelected: Boolean,
    isEnabled: Boolean,
    modifier: Modifier,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    themeContext: ThemeContext,
    onDoubleClick: () -> Unit,
) {
    Box(
        modifier = modifier
            .clip(themeShape)
            .combinedClickable(onClick = onClick, onLongClick = onLongClick, onDoubleClick = onDoubleClick)
            .then(if (isSelected) Modifier.border(2.dp, Color.White, themeShape) else Modifier)
            .alpha(if (isEnabled) 1f else 0.5f),
    ) {
        if (item.theme.isImageTheme()) {
            ThemeBackgroundDetail(item.theme.id, modifier = Modifier.fillMaxSize())
        } else {
            ThemeBackgroundPreview(background = item.theme.background, modifier = Modifier.fillMaxSize())
        }
    }
}
