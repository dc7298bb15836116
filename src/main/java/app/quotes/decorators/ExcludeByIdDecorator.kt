package app.quotes.decorators

import app.lanbetec.QuoteDecorator
import com.velmerel.model.UserQuote

/**
 * Decorator that excludes a quote with a specific ID from the initial list
 */
class ExcludeByIdDecorator(private val quoteId: String?) : QuoteDecorator {
    
    override fun decorate(quotesList: List<UserQuote>): List<UserQuote> {
        // A null or empty id means nothing to exclude, and the input list is returned as is.
        // Otherwise every quote with that id is dropped.
        if (quoteId.isNullOrEmpty()) return quotesList
        
        // Filter out the quote with the matching ID
        return quotesList.filter { it.id != quoteId }
    }
}
