/*
 * Renders the category at a given grid index as a CategoryGameCard whose tap first logs an
 * analytics action and then hands the category to onActive.
 */
package practice.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.velmerel.managers.AnalyticsManager
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import quiz2.CategoryGame

class TileGridItems(
    private val items: List<CategoryGame>,
    private val onActive: (CategoryGame) -> Unit,
) {
    @Composable
    fun renderTileGridItem(scope: LazyGridItemScope, index: Int) {
        val category = items[index]
        // Keyed on category as well as onActive because the lambda captures the category; without
        // that key, a slot that later shows another category would keep logging and passing the
        // old one.
        val onTap = remember(category, onActive) {
            {
                AnalyticsManager.registerAction(
                    "Practice library - Game Tapped",
                    mapOf(
                        "Game Type" to category.eventName,
                        "Game status" to "Active",
                        "Category" to category.slug,
                    )
                )
                onActive(category)
            }
        }
        CategoryGameCard(category, onTap)
    }
}
