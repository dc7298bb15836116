/*
 * Renders one row of a lazy list of theme mixes. The row is a ThemeMixCounter in the last section
 * slot when isPremium is false, and otherwise a ThemeMixItem for the mix at that index. For a
 * ThemeMixItem, a remembered Rect is updated by ThemeSizeListener on layout and read by
 * OpenThemeItemAction, so the mix click reports the item's current bounds.
 */
package app.themes

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.onGloballyPositioned
import com.velmerel.view.themes.ThemeContext
import app.themes2.ThemeMix

class ThemeSectionItemContent(
    private val mixes: List<ThemeMix>,
    private val sections: List<Any?>,
    private val isPremium: Boolean,
    private val filters: List<Any?>,
    private val onAction: (ThemesAction) -> Unit,
    private val themeContext: ThemeContext,
    private val showDefault: Boolean,
) {
    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int,
    ) {
        val item = mixes[index]
        val rect = remember { mutableStateOf(Rect.Zero) }
        // The last-slot check uses sections.lastIndex, not mixes.lastIndex, and mixes[index] is
        // read before this branch, so the index must be valid in mixes even when the counter is
        // shown. For example, with 5 sections and isPremium false, index 4 shows the counter with
        // filters.size.
        if (index == sections.lastIndex && isPremium.not()) {
            ThemeMixCounter(
                filters.size,
                remember(onAction) { OpenThemeMixesAction(onAction) },
                themeContext,
            )
        } else {
            val selected = item.isSelected
            // The bottom indicator needs a selected item, a context other than Wallpaper and
            // showDefault set to true, and if any one of these fails it is hidden.
            val showBottomIndicator = item.isSelected && themeContext != ThemeContext.Wallpaper && showDefault
            ThemeMixItem(
                Modifier.onGloballyPositioned(
                    remember {
                        ThemeSizeListener(
                            rect,
                        )
                    },
                ),
                item,
                selected,
                showBottomIndicator,
                remember(onAction, item) { OpenThemeItemAction(onAction, item, rect) },
                remember(onAction, item) { OpenThemeCategoryAction(onAction, item) },
                themeContext,
            )
        }
    }
}
