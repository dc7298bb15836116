package app.view.components

import app.feed3.FeedEvent
import app.lanbetec.QuotePageState

/**
 * What the quote feed reports to its host: events of its pages, what the tracker forwards, the
 * quote brought on screen and the actions taken on a page.
 */
sealed interface FeedAction {
    data class Event(val event: FeedEvent) : FeedAction
    data class Navigation(val event: NavigationEvent) : FeedAction
    data class QuoteChanged(val quote: QuotePageState) : FeedAction
    data class LongPress(val quote: QuotePageState) : FeedAction
    data class OpenFact(val page: QuotePageState) : FeedAction
    data class Favorite(val page: QuotePageState, val fromFeed: Boolean) : FeedAction
    data class Bookmark(val page: QuotePageState, val fromFeed: Boolean) : FeedAction
    data class AdClicked(val id: String) : FeedAction
}
