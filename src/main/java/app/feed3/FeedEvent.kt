/*
 * Events the feed emits, each with its own payload; handlers match on the sealed type, so every
 * case is known at compile time.
 */
package app.feed3

import app.prompt.ShareContent
import app.quote.model.ThemeDetail
import com.velmerel.model.UserQuote

sealed interface FeedEvent {
    data class ResourceGenerated(
        val resource: ShareContent,
        val theme: ThemeDetail,
        val userQuote: UserQuote
    ): FeedEvent
    data class BookmarkAggregator(val quote: UserQuote): FeedEvent
    data class Bookmarked(val collection: String): FeedEvent
    data class Unbookmarked(val collection: String): FeedEvent
}
