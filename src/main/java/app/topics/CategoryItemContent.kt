/*
 * Turns a category list into a lazy-grid item lambda that reports each rendered category to
 * analytics and forwards clicks with that category.
 */
package app.topics

import androidx.compose.runtime.Composable
import com.velmerel.managers.AnalyticsManager
import com.velmerel.model.Category
import androidx.compose.foundation.lazy.grid.LazyGridItemScope

class CategoryItemContent(
    private val categories: List<Category>,
    private val onCategoryClick: (Category) -> Unit,
) {
    val content: @Composable LazyGridItemScope.(Int) -> Unit = { index -> renderItem(index) }

    @Composable
    private fun renderItem(index: Int) {
        val category = categories[index]
        AnalyticsManager.trackCategoryViewed(category.id)
        // Null titles become empty text, and non-free categories get the crown flag.
        categoryItem(category.title ?: "", categoryIconRes(category), category.isSelected, !category.isFree, onClick = { onCategoryClick(category) })
    }
}
