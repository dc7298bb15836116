/*
 * On a collection change, builds a slug pattern from the old category name and passes it, with the
 * updated category, to the subclass's updateWidgets.
 */
package collections

import com.velmerel.model.Category
import com.velmerel.model.Collection
import app.collection.match.CollectionMatcher

abstract class CollectionUpdateListener {

    fun onCollectionChanged(old: Collection, update: Collection) {
        // A collection whose old category has no name triggers no update.
        val categoryName = Category.fromCollection(old).name ?: return
        updateWidgets(
            with(CollectionMatcher) { categoryName.toSlugPattern() },
            Category.fromCollection(update)
        )
    }

    protected abstract fun updateWidgets(
        categoryNameSlugified: Regex,
        newCategory: Category
    )
}
