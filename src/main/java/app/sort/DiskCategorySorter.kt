/*
 * Decorates categories with display names from a content sort index loaded from disk through
 * lazyIndex on first access. decorate matches the category id against the slug of the index's
 * unique categories and copies in the name. With no index the category is returned unchanged, and
 * with no named match the interface's default decorate decides the result.
 */
package app.sort

import app.categories.DiskContentSortDatasource
import app.categories.uniqueCategories
import app.category.decorator.CategoryDecorator
import app.utils.lazyNone
import com.velmerel.content.sort.ContentSortIndex
import com.velmerel.model.Category

class DiskCategorySorter(
    private val diskSource: DiskContentSortDatasource
) : CategoryDecorator {

    private val lazyIndex = lazyNone {
        diskSource.loadIndex()
    }

    private val index: ContentSortIndex? by lazyIndex

    override fun decorateAll(categories: List<Category>): List<Category> {
        return categories.map { decorate(it) }
    }

    override fun decorate(category: Category): Category {
        val index = index ?: return category
        val node = index
            .uniqueCategories()
            .firstOrNull {
                category.id == it.slug && it.name != null
            } ?: return super.decorate(category)
        return category.copy(
            name = node.name
        )
    }
}
