/*
 * Records a swiped-to quote as read, adds it to past quotes and then passes the Swipe event to the
 * interruption manager, in that order.
 */
package home

import com.velmerel.managers.PastQuotesManager
import com.velmerel.managers.QuoteActionsManager
import app.view.components.NavigationEvent
import com.velmerel.interruptions.model.AnalyticsEvent
import app.filter.InterruptionManager

internal class SwipeReadTask(
    private val event: NavigationEvent
) {
    suspend fun run() {
        // Only a PageProgress event is accepted; any other subtype makes this cast throw
        // ClassCastException before anything is recorded.
        val quote = (event as NavigationEvent.PageProgress).page.quote
        QuoteActionsManager.recordAction(quote, QuoteActionsManager.ActionType.Read)
        PastQuotesManager.addPastQuote(quote)
        InterruptionManager.evaluateInterruption(AnalyticsEvent.Swipe)
    }
}
