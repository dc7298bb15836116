package app.category.decorator

import android.content.Context
import com.velmerel.managers.ContentManager
import com.velmerel.managers.SettingsManager
import com.velmerel.model.Category

/**
 * Decorator that marks categories as purchased.
 * Purchased states are based on:
 * - Premium status (all categories purchased)
 * - Owned categories from ContentManager
 * - The "quotes" category of the current language
 * - Free categories
 */
class PurchasedStateDecorator(
    private val context: Context,
) : CategoryDecorator {
    override fun decorateAll(categories: List<Category>): List<Category> = markPurchased(categories)

    private fun markPurchased(categories: List<Category>): List<Category> {
        val isPremium = SettingsManager.isSubscribedOrAdmin
        // Owned ids are built once per call and kept as a set for per-category lookups.
        val ownedIds = ContentManager.buildCategories(context).map { it.id }.toSet()
        // For example, "en" gives "quotes" and "es" gives "quotes-es".
        val quotesId = if (SettingsManager.language == "en") "quotes" else "quotes-${SettingsManager.language}"

        return categories.map { category ->
            val purchased =
                isPremium || ownedIds.contains(category.id) || category.id == quotesId || category.isFree

            category.copy(
                isPurchased = purchased,
            )
        }
    }
}
