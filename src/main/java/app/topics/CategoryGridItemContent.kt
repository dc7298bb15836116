/*
 * Renders one category per lazy-grid cell: the grid passes a cell index to content, which looks up
 * that category and draws it, reporting clicks with a null section name.
 */
package app.topics

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.velmerel.model.Category

/** Grid item showing a single category. */
class CategoryGridItemContent(
    private val categories: List<Category>,
    private val onClick: (Category, String?) -> Unit
) {
    val content: @Composable LazyGridItemScope.(Int) -> Unit = { index -> renderItem(index) }

    @Composable
    private fun renderItem(index: Int) {
        // The grid must supply an index within the bounds of categories.
        val category = categories[index]
        CategoryItem(
            label = category.title ?: "",
            icon = category.iamCardIcon(),
            selected = category.isSelected,
            onClick = { onClick(category, null) }
        )
    }
}
