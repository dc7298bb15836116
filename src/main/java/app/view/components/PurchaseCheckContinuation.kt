/*
 * Moves the quote pager forward by one page, first reporting the page being left as a forced
 * PageReplaced event. On the last page it pulses the scale animation instead, and a page index
 * outside the list does nothing.
 */
package app.view.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.pager.PagerState
import app.lanbetec.QuoteListState
import feed.FeedTracker

object PurchaseCheckContinuation {

    suspend operator fun invoke(pagerState: PagerState, quotes: QuoteListState, scaleAnimatable: Animatable<Float, AnimationVector1D>, feedTracker: FeedTracker) {
        val current = pagerState.currentPage
        val currentQuote = quotes.quotes.getOrNull(current) ?: return
        val lastIndex = quotes.quotes.lastIndex

        // With 3 quotes, page 2 only pulses, while page 1 reports quote 1 and then scrolls to page
        // 2.
        if (current == lastIndex) {
            animatePulse(pagerState, scaleAnimatable)
            return
        }

        feedTracker.onFeedEvent(
            NavigationEvent.PageReplaced(
                page = currentQuote,
                forced = true
            )
        )

        pagerState.animateScrollToPage(
            page = current + 1,
        )

    }
}
