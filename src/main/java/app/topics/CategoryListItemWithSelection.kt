/*
 * Renders one category per lazy-list row as a grid item, records a category view for it, and tags
 * clicks with the section's name.
 */
package app.topics

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.velmerel.managers.AnalyticsManager
import com.velmerel.model.Category
import app.model.Section

/** List item showing a single category, marked when it is not free. */
class CategoryListItemWithSelection(
    private val categories: List<Category>,
    private val onClick: (Category, String?) -> Unit,
    private val section: Section
) {
    val content: @Composable LazyItemScope.(Int) -> Unit = { index -> renderItem(index) }

    @Composable
    private fun renderItem(index: Int) {
        // The list must supply an index within the bounds of categories.
        val category = categories[index]
        // Tracking runs during composition, so it repeats whenever this item recomposes.
        AnalyticsManager.trackCategoryViewed(categoryId = category.id)
        CategoryGridItem(
            label = category.title ?: "",
            icon = category.iamCardIcon(),
            selected = category.isSelected,
            isIAMCard = !category.isFree,
            onClick = { onClick(category, section.name) }
        )
    }
}
