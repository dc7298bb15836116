/*
 * Waits one second, then clears the overlay highlight for the given value; a null value does
 * nothing.
 */
package app.view.components

import kotlinx.coroutines.delay

object DelayedValueContinuation {
    suspend operator fun invoke(onFeedEvent: Int?, overlayState: QuoteOverlayState) {
        if (onFeedEvent == null) return
        delay(1000L)
        with(overlayState) {
            clearHighlight(onFeedEvent)
        }
    }
}
