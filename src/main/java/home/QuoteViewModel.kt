/*
 * Holds the quote feed for the screen: creating it starts the feed, reads go straight to the
 * feed's state, and favorite toggles run in a coroutine bound to the view model's lifetime.
 */
package home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.LoginPreferences
import app.collection.FavoriteToggle
import app.lanbetec.QuoteListState
import app.lanbetec.QuotePageState
import com.velmerel.managers.FeedManager
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import recommendations.RecommendationsManager

class QuoteViewModel : ViewModel() {

    init {
        FeedManager.startFeed()
    }

    val quoteFlow: StateFlow<QuoteListState>
        get() = FeedManager.uiState

    fun currentQuotePage(): QuotePageState? {
        val feed = quoteFlow.value
        // Yields null when the index falls outside the list, as with an empty feed.
        return feed.quotes.getOrNull(feed.currentIndex)
    }

    fun showQuotePage(quotePage: QuotePageState) {

        viewModelScope.launch {

            if (LoginPreferences.isUsingSupabase) {
                // Sends the opposite of the page's current flag, only in this login mode.
                FeedManager.setQuoteFlag(
                    quotePage.quote.id,
                    !quotePage.isFavorite
                )
            }

            val quote = quotePage.quote

            val becameFavorite = FavoriteToggle().toggleFavorite(quote)
            // The feed's pages are refreshed after every toggle, so their hearts show the new state.
            FeedManager.clearFeed()
            // Recommendations hear only of added favorites, not removals.
            if (becameFavorite) {
                RecommendationsManager.onFavoriteAdded()
            }
        }
    }
}
