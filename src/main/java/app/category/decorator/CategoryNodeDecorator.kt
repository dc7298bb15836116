package app.category.decorator

import app.categories.DiskContentSortDatasource
import app.categories.uniqueCategories
import app.utils.lazyNone
import com.velmerel.content.sort.ContentSortIndex
import com.velmerel.model.Category

/**
 * Decorator that sets the isNew state from the content sort index.
 */
class CategoryNodeDecorator(
    private val diskContentSortDatasource: DiskContentSortDatasource = DiskContentSortDatasource(),
) : CategoryDecorator {
    /**
     * Kept lazy so the disk index is read on first use rather than when the decorator is built.
     */
    private val sortIndexLazy = lazyNone {
        diskContentSortDatasource.loadIndex()
    }

    private fun loadSortIndex(): ContentSortIndex? = sortIndexLazy.value

    override fun decorateAll(categories: List<Category>): List<Category> {
        return categories.map { decorate(it) }
    }

    override fun decorate(category: Category): Category {
        // If there is no index or no node list, the category keeps its current isNew. If the index
        // loads but no slug matches, isNew becomes false.
        val idx = loadSortIndex() ?: return category
        val nodes = idx.uniqueCategories() ?: return category

        // Find the corresponding node for this category
        val node = nodes.firstOrNull { it.slug == category.id }

        // isNew comes from the matching node; false when there is none
        return category.copy(isNew = node?.isNew == true)
    }
}
