/*
 * Renders one category per lazy-grid cell as a row whose theme comes from
 * AffirmationTopic.fromSlug applied to themeSlug(category), and passes the owning section's name
 * to the click callback along with the category.
 */
package app.topics

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.velmerel.model.Category
import app.model.Section
import app.view.components.AffirmationTopic
import app.view.components.iamCategoryRow

/** Grid item showing a single category with its theme, marked when it is not free. */
class CategoryGridItemWithIcon(
    private val categories: List<Category>,
    private val onClick: (Category, String?) -> Unit,
    private val section: Section
) {
    val content: @Composable LazyGridItemScope.(Int) -> Unit = { index -> renderItem(index) }

    @Composable
    private fun renderItem(index: Int) {
        val category = categories[index]
        // A null title is shown as empty text, and any category that is not free sets isIAMCard.
        iamCategoryRow(
            categoryTitle = category.title ?: "",
            categoryTheme = AffirmationTopic.fromSlug(themeSlug(category)),
            selected = category.isSelected,
            isIAMCard = !category.isFree,
            onClick = { onClick(category, section.name) }
        )
    }
}
