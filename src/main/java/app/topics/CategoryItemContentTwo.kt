/*
 * Turns a category list into a lazy-grid item lambda: each composed index is looked up, logged as
 * viewed, then drawn as a tile whose click returns that category.
 */
package app.topics

import androidx.compose.runtime.Composable
import com.velmerel.managers.AnalyticsManager
import com.velmerel.model.Category
import androidx.compose.foundation.lazy.grid.LazyGridItemScope

class CategoryItemContentTwo(
    private val categories: List<Category>,
    private val onCategoryClick: (Category) -> Unit,
) {
    val content: @Composable LazyGridItemScope.(Int) -> Unit = { index -> renderItem(index) }

    @Composable
    private fun renderItem(index: Int) {
        // An index beyond categories throws, so the grid's item count must match this list.
        val category = categories[index]
        AnalyticsManager.trackCategoryViewed(category.id)
        categoryItem(title = category.title ?: "", iconRes = categoryIconRes(category), isSelected = category.isSelected, showCrown = !category.isFree, onClick = { onCategoryClick(category) })
    }
}
