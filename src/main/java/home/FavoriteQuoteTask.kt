/*
 * Shows the page from a PageShown navigation event in the view model and, when feedback is
 * requested, passes QuoteFavorited to the interruption manager.
 */
package home

import app.view.components.FeedbackToastController
import app.view.components.NavigationEvent
import com.velmerel.interruptions.model.AnalyticsEvent
import app.filter.InterruptionManager
import kotlinx.coroutines.delay
import app.quotes.ContentAction

internal class FavoriteQuoteTask(
    private val quoteViewModel: QuoteViewModel,
    private val navigationEvent: NavigationEvent,
    private val shouldFeedback: Boolean,
    private val useDelay: Boolean,
    private val feedbackController: FeedbackToastController
) {
    suspend fun run() {
        // The event must be PageShown; any other subtype makes this cast throw ClassCastException.
        val page = (navigationEvent as NavigationEvent.PageShown).page
        quoteViewModel.showQuotePage(page)
        if (shouldFeedback) {
            // With useDelay set, the task waits 850 ms instead of showing favorite feedback; the
            // interruption is evaluated in both cases.
            if (useDelay) {
                delay(850)
            } else {
                feedbackController.showFeedback(ContentAction.Favorite)
            }
            InterruptionManager.evaluateInterruption(AnalyticsEvent.QuoteFavorited)
        }
    }
}
