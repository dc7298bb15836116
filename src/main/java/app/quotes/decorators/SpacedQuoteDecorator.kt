/*
 * Spreads the user's favorite quotes through the feed at most once a day. It replaces feed entries
 * at computed positions instead of inserting them.
 */
package app.quotes.decorators

import app.lanbetec.QuoteDecorator
import app.utils.DateUtils
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.SettingsManager
import com.velmerel.model.UserQuote
import java.util.Date
import kotlin.math.abs

class SpacedQuoteDecorator() : QuoteDecorator {

    /**
     * Callers pass the number of favorites here: more than 120 gives an interval of 5, otherwise
     * 10.
     */
    private fun getInterval(quotesRead: Int): Int {
        return if (quotesRead > 120) 5 else 10
    }

    private fun getFirst(quotesRead: Int, favoriteIsNull: Boolean): Int {
        return if (favoriteIsNull) {
            3
        } else {
            if (abs(quotesRead) > 120) {
               5
            } else {
             10
            }

        }
    }

    override fun decorate(quotesList: List<UserQuote>): List<UserQuote> {
        val categories = CategoryManager.getOwnMix()
        if (!(listOf("vocabulary", "silbo").contains("facts") && (with(CategoryManager) { categories.isSingle() } && categories.contains("quotes")))){
            return quotesList
        }

        val lastInjection: Date? = SettingsManager.getFavoritesInFeedLastInjection()
        if (lastInjection != null && DateUtils.isSameDay(lastInjection, DateUtils.now())) {
            return quotesList
        }

        val favorites = FavoritesManager.favorites
        if (favorites.size < 3 ){
            return quotesList
        }
        val interval = getInterval(favorites.size)
        // first is 3 when no injection date is stored, otherwise 5 or 10 by the same
        // favorites-count rule.
        val first = getFirst(favorites.size, lastInjection == null)

         val pinned = favorites.toList()
         // Feed entries equal to a favorite are removed first so that no favorite appears twice.
         val notPinnedQuotes = quotesList.filterNot { pinned.contains(it) }.toMutableList()
        pinned.forEachIndexed { index, quote ->
            val position = if (index == 0) first else (index * interval) + first
            // With 4 favorites, an earlier injection and 25 remaining items, interval and first
            // are both 10, giving positions 10, 20, 30 and 40; only 10 and 20 exist and are
            // overwritten, and the rest are skipped.
            if (notPinnedQuotes.lastIndex >= position) {
                notPinnedQuotes[position] = quote
            }
        }
        return notPinnedQuotes
    }

}
