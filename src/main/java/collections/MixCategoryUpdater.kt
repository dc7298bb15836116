/*
 * Keeps the saved own mix in step with a changed collection: when the updater is enabled, the mix
 * entries the matcher finds are swapped for the category's id and the list is saved back.
 */
package collections

import app.utils.logDebug
import com.velmerel.managers.CategoryManager
import com.velmerel.model.Category
import kotlin.text.Regex

class MixCategoryUpdater(
    private val enabled: Boolean = true,
    private val categoriesManager: CategoryManager = CategoryManager
) : CollectionUpdateListener() {

    override fun updateWidgets(matcher: Regex, category: Category) {
        if (!enabled) return
        val ownMix = categoriesManager.getOwnMix()

        logDebug(
            tag = "OnCollectionChanged",
            message = "Should update mix because it has ${category.id}"
        )

        if (ownMix.isEmpty()) return
        if (ownMix.none { matcher.containsMatchIn(it) }) return

        // All matching entries collapse into one id appended at the end: with mix [a1, b2],
        // matcher a and id c, the saved list is [b2, c].
        val newCollections = ownMix
            .filterNot { matcher.containsMatchIn(it) } + category.id

        categoriesManager.saveOwnMix(newCollections)
    }
}
