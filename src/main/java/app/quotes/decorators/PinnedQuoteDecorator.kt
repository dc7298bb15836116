/*
 * Moves an optional pinned quote to the top, dropping other entries with the same text; with no
 * quote the list passes through unchanged.
 */
package app.quotes.decorators

import app.lanbetec.QuoteDecorator
import app.utils.insertAt
import com.velmerel.model.UserQuote

class PinnedQuoteDecorator(
    private val quote: UserQuote? = null
) : QuoteDecorator {

    override fun decorate(quotesList: List<UserQuote>): List<UserQuote> {
        if (quote != null) {
            val filtered = quotesList.filter { it.quote != quote.quote }
            return filtered.insertAt(0, quote)
        }
        return quotesList
    }
}
