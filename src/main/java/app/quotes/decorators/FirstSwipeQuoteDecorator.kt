/*
 * Puts a localized first-swipe quote, built once from a string resource, at the head of the feed,
 * first removing any quote with the same text so it never shows twice.
 */
package app.quotes.decorators

import android.content.Context
import app.lanbetec.QuoteDecorator
import app.resources.StringRes
import app.utils.insertAt
import app.utils.localizedContext
import com.velmerel.managers.AppContextHolder
import com.velmerel.model.UserQuote

class FirstSwipeQuoteDecorator(private val context: Context = localizedContext(AppContextHolder.getContext())) :
    QuoteDecorator {

    private val firstSwipeQuote = UserQuote(
        context.getString(StringRes.first_swipe_quote),
        source = "FirstSwipe",
    )

    override fun decorate(quotesList: List<UserQuote>): List<UserQuote> {
        val filtered = quotesList.filter { it.quote != firstSwipeQuote.quote }
        return filtered.insertAt(0, firstSwipeQuote)
    }
}
