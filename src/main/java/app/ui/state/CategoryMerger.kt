/*
 * Marks which categories of a section are selected, given the currently chosen categories.
 */
package app.ui.state

import app.model.CategoryPredicates
import app.model.Section
import com.velmerel.model.Category

internal object CategoryMerger {
    fun updateCategories(section: Section, categories: List<Category>) = buildUpdatedState(section, categories)

    private fun buildUpdatedState(section: Section, categories: List<Category>): Section {
        val currentCategories = categories.map { category ->
            when {
                // Locked ids are rewritten, e.g. collection-5 becomes collection_5, before being
                // compared with section ids.
                CategoryPredicates.isLocked(category) -> category.copy(id = category.id.replace("collection-", "collection_"))
                else -> category
            }
        }
        val updatedCategories = section.categories.map { category ->

            val isSelected = currentCategories.any { it.id == category.id }
            category.copy(isSelected = isSelected)
        }
        return section.copy(categories = updatedCategories)
    }
}
