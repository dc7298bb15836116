/*
 * Counts a named collection's quotes and rebuilds a section's selection flags from chosen
 * categories; the count suspends for an IO-dispatched lookup, while the merge is pure and returns
 * a copy.
 */
package app.tellario

import app.model.CategoryPredicates
import app.model.Section
import com.velmerel.managers.CollectionsManager
import com.velmerel.model.Category
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun countCollectionQuotes(
    collectionId: String
): Int = loadCollectionQuoteCount(collectionId)

internal fun applyCategories(
    section: Section,
    categories: List<Category>
): Section = mergeCategories(
    section = section,
    categories = categories
)

private suspend fun loadCollectionQuoteCount(
    collectionId: String
): Int {
    // A missing collection or a null quote list counts as 0.
    val collection = withContext(Dispatchers.IO) {
        CollectionsManager.getCollectionByName(collectionId)
    }
    return collection?.quotes.orEmpty().size
}

private fun mergeCategories(
    section: Section,
    categories: List<Category>
): Section {
    // Collection category ids have "collection-" changed to "collection_", so an incoming
    // "collection-fav" selects a section category with id "collection_fav"; a section category is
    // selected only if its id is in the resulting set, so an empty list deselects every one.
    val normalizedCategories = categories.map { category ->
        if (CategoryPredicates.isCollectionCategory(category)) {
            category.copy(id = category.id.replace("collection-", "collection_"))
        } else {
            category
        }
    }
    val categoryIds = normalizedCategories.map { category -> category.id }.toSet()
    return section.copy(
        categories = section.categories.map { category: Category ->
            category.copy(
                isSelected = categoryIds.contains(category.id)
            )
        }
    )
}
