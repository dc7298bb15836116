/*
 * Turns feed navigation events into named analytics actions. Each action carries quote parameters
 * plus topic parameters, and topicProvider reads the current category mix fresh on each event.
 * Every event, tracked or not, is then passed to the target callback. The class also keeps the
 * latest layout coordinates per quote id, filled by onQuotePlaced.
 */
package feed

import androidx.compose.ui.layout.LayoutCoordinates
import app.lanbetec.QuotePageState
import app.view.components.NavigationEvent
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.CategoryManager

// tracks analytics events for quote engagement in the feed
class FeedTracker(
    private val target: (NavigationEvent) -> Unit = {},
    private val topicProvider: () -> String = { CategoryManager.getOwnMixIdsCsv() },
    private val origin: String = "Feed"
) {
    private fun buildQuoteParams(state: QuotePageState) = mapOf(
        "Theme" to state.theme.name,
        "Quote Id" to state.quote.id,
        "Source" to state.quote.source.toString()
    )

    // Same keys as buildQuoteParams, plus the quote text.
    private fun buildQuoteDetailParams(state: QuotePageState) = mapOf(
        "Theme" to state.theme.name,
        "Quote" to state.quote.quote,
        "Quote Id" to state.quote.id,
        "Source" to state.quote.source.toString()
    )

    // Topics and Categories get the same value, but topicProvider is called separately for each
    // key.
    private fun buildTopicParams() = mapOf(
        "Topics" to topicProvider(),
        "Categories" to topicProvider(),
        "Origin" to origin
    )

    // Where each quote was last laid out, by quote id.
    private val quoteCoordinates = mutableMapOf<String, LayoutCoordinates>()

    fun onQuotePlaced(quoteId: String, coordinates: LayoutCoordinates) {
        // A later placement of the same id overwrites the earlier coordinates.
        quoteCoordinates[quoteId] = coordinates
    }

    private fun trackEvent(name: String, params: Map<String, String>) {
        AnalyticsManager.registerAction(name, params)
    }

    // tracks the feed event, then forwards it to the target handler
    fun onFeedEvent(feedEvent: NavigationEvent) {
        when (feedEvent) {
            is NavigationEvent.PageShown -> {
                val params = buildQuoteDetailParams(feedEvent.page) + buildTopicParams()
                // The forced flag picks between two event names for the same parameters.
                val event = if (feedEvent.forced) "Double Tapped Quote" else "Favorite Touched"
                trackEvent(event, params)
            }
            is NavigationEvent.PageReplaced -> {
                trackEvent("Touched Quote", buildQuoteDetailParams(feedEvent.page) + buildTopicParams())
            }
            is NavigationEvent.PageToggled -> {
                val params = buildQuoteDetailParams(feedEvent.page) + buildTopicParams()
                val event = if (feedEvent.forced) "Long Tapped Quote" else "Share Touched"
                trackEvent(event, params)
            }
            is NavigationEvent.PageOpened -> {
                // Only this branch leaves the quote text out of its parameters.
                trackEvent("Main Screen - Bookmark Button Touched", buildQuoteParams(feedEvent.page) + buildTopicParams())
            }
            else -> {}
        }

        // Event types not matched above are forwarded without being tracked.
        target(feedEvent)
    }
}
