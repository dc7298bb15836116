/*
 * Copies the theme and the quote of the pager's current page into the overlay state, theme first.
 * A page index past the end of the list leaves the overlay unchanged.
 */
package app.view.components

import androidx.compose.foundation.pager.PagerState
import app.lanbetec.QuoteListState

object StatusUpdateContinuation {
    suspend operator fun invoke(quotes: QuoteListState, pagerState: PagerState, overlayState: QuoteOverlayState) {
        val activePage = quotes.quotes.getOrNull(pagerState.currentPage)
            ?: return

        with(overlayState) {
            setTheme(activePage.theme)
            setUserQuote(activePage.quote)
        }
    }
}
