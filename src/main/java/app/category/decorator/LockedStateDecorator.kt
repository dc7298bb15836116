package app.category.decorator

import app.model.CategoryPredicates
import app.utils.isCollectionName
import com.velmerel.managers.CategoryManager
import com.velmerel.model.Category

/**
 * Decorator that sets the isLocked state based on ownMix.
 * A category is marked locked if it is in ownMix.
 * The Collections category is marked locked if any ownMix item is a collection name.
 */
class LockedStateDecorator : CategoryDecorator {
    override fun decorateAll(categories: List<Category>): List<Category> {
        return markLocked(categories)
    }

    private fun markLocked(categories: List<Category>): List<Category> {
        // ownMix is read once per decorateAll call and shared by every category in that call.
        val ownMix = CategoryManager.getStoredOwnMix()

        return categories
            .map { category ->
                // Special handling for Collections category
                val isLocked =
                    if (CategoryPredicates.isCollections(category)) {
                        // The Collections category ignores its own id. It is locked when any
                        // ownMix entry is a collection name.
                        ownMix.any { ownMixItem ->
                            ownMixItem.isCollectionName()
                        }
                    } else {
                        // Regular category logic
                        ownMix.contains(category.id)
                    }

                // isLocked is always reassigned, so an earlier true is cleared once the condition
                // no longer holds.
                category.copy(isLocked = isLocked)
            }
    }
}
