/*
 * Renders one category per lazy-grid cell as a grid item, passes the unlocked flag through as
 * isCategoryPacksView, and tags clicks with the section's name.
 */
package app.topics

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.velmerel.model.Category
import app.model.Section

/** Grid item showing a single category, marked when it is not free. */
class PremiumCategoryGridItemContent(
    private val categories: List<Category>,
    private val unlocked: Boolean,
    private val onClick: (Category, String?) -> Unit,
    private val section: Section
) {
    /**
     * The index must lie within the bounds of categories; a null title becomes empty text, and a
     * non-free category sets isIAMCard.
     */
    val content: @Composable LazyGridItemScope.(Int) -> Unit = { index ->
        val category = categories[index]
        CategoryGridItem(
            label = category.title ?: "",
            icon = category.iamCardIcon(),
            selected = category.isSelected,
            isIAMCard = !category.isFree,
            isCategoryPacksView = unlocked,
            onClick = { onClick(category, section.name) }
        )
    }
}
