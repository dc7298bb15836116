/*
 * Rewrites widget category lists after a collection change. Every loaded widget goes through
 * updateCategories and is then saved back through the widget manager.
 */
package collections

import com.velmerel.managers.WidgetManager
import com.velmerel.model.Category
import com.velmerel.model.Widget
import app.utils.logDebug

class WidgetCategoryUpdater(
    private val widgetsManager: WidgetManager = WidgetManager
) : CollectionUpdateListener() {

    override fun updateWidgets(matcher: Regex, category: Category) {
        val widgets = widgetsManager.loadWidgets()
        widgets.map {
            it.updateCategories(matcher, category)
        }.forEach {
            widgetsManager.updateWidget(it)
        }
    }

    private fun Widget.updateCategories(
        categoryNameSlugified: Regex,
        newCategory: Category
    ): Widget {
        // The anchored pattern must match a whole category string.
        return if (categories.none { it.contains(categoryNameSlugified) }) {
            copy(categories = categories)
        } else {
            logDebug("OnCollectionChanged", "Widget with collection should be updated")
            // Drops every category matching the old pattern and appends the new category id once.
            // Example: [travel, x] with travel matching becomes [x, newId].
            copy(
                categories = categories.filterNot { it.contains(categoryNameSlugified) } + newCategory.id
            )
        }
    }
}
