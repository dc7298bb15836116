/*
 * Renders the grid cell at a given index as a SelectableThemeItem that fills the width at a 0.65
 * aspect ratio. A remembered Rect state is filled with the tile's bounds in root coordinates by
 * ThemeGridSizeListener after each layout. OpenThemeGridItemAction reads that state when it runs,
 * so it reports where the tile is. Until the first layout the rect stays Rect.Zero. The three
 * callbacks are remembered per onAction and item, so they are rebuilt only when either changes.
 */
package app.themes

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import app.model.ThemeItem

class ThemeGridItemContent(
    private val items: List<ThemeItem>,
    private val themesState: ThemesScreenState,
    private val onAction: (ThemesAction) -> Unit,
) {
    @Composable
    operator fun invoke(
        lazyItemScope: LazyGridItemScope,
        index: Int,
    ) {
        val item = items[index]
        // Padding follows a cycle of three by index: indexes 0, 3 and 6 get 8dp on the start only,
        // indexes 2, 5 and 8 get 8dp on the end only, and indexes 1, 4 and 7 get 4dp on both
        // sides.
        val dpPadding =
            when (index % 3) {
                0 -> PaddingValues(start = 8.dp)
                2 -> PaddingValues(end = 8.dp)
                else -> PaddingValues(horizontal = 4.dp)
            }
        val rect = remember { mutableStateOf(Rect.Zero) }
        Box(Modifier.padding(dpPadding)) {
            SelectableThemeItem(
                item,
                item.isSelected,
                item.isEnabled,
                Modifier.fillMaxWidth().aspectRatio(0.65f).onGloballyPositioned(
                    remember {
                        ThemeGridSizeListener(
                            rect,
                        )
                    },
                ),
                remember(onAction, item) { OpenThemeGridItemAction(onAction, item, rect) },
                remember(onAction, item) { ThemeGridItemPrimaryAction(onAction, item) },
                themesState.themeContext,
                remember(onAction, item) { ThemeGridItemSecondaryAction(onAction, item) },
            )
        }
    }
}
