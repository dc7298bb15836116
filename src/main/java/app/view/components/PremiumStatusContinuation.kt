/*
 * Reports reading progress for the pager's current page by sending a PageProgress event with the
 * screen's page state and the page index. A null state or an ad quote sends nothing.
 */
package app.view.components

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import app.lanbetec.QuoteListState
import app.lanbetec.QuotePageState
import app.model.QuoteUtils

object PremiumStatusContinuation {
    suspend operator fun invoke(screenState: MutableState<QuotePageState?>, onFeedEvent: (NavigationEvent) -> Unit, pagerState: PagerState, quotes: QuoteListState) {
        val state = getScreenState(screenState) ?: return

        if (QuoteUtils.isAdQuote(state.quote)) return

        // enabled is true only on the last quote: with 5 quotes, page 4 gives true and page 3
        // gives false.
        val page = pagerState.currentPage
        onFeedEvent(
            NavigationEvent.PageProgress(
                page = state,
                position = page,
                enabled = page == quotes.quotes.lastIndex
            )
        )
    }
}

private fun getScreenState(state: MutableState<QuotePageState?>): QuotePageState? = state.value
