package app.feed4

import com.velmerel.managers.QuoteActionsManager
import com.velmerel.model.UserQuote

class QuoteAnalytics(
    private val feedResetUseCase: FeedResetUseCase = FeedResetUseCase()
) {

    fun buildQuoteEvent(quote: UserQuote): Map<String, Any> {
        val readRecord = QuoteActionsManager.getReadRecord(quote.id)
        // Counts the current read, so the value is the previous count plus one.
        val event = mutableMapOf<String, Any>("Quote Times Read" to (readRecord?.read ?: 0) + 1)
        // "resurfaced" is set only while resets are on; it is true for quotes first read before
        // the first reset.
        feedResetUseCase.getFirstResetAt()?.let { firstResetAt ->
            event["resurfaced"] = readRecord != null && readRecord.read > 0 && readRecord.createdAt < firstResetAt
        }
        return event
    }

    companion object
}
