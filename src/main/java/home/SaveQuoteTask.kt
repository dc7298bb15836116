/*
 * Toggles the quote from a PageOpened navigation event in the user's collections and reacts to the
 * outcome. It first passes QuoteSaved to the interruption manager and snapshots the Collections
 * goal, so that after an add the goal can be compared before and after. An add shows bookmark
 * feedback and a snackbar naming the collection; a removal ends quietly; multiple or no
 * collections hand the quote to onCollectionsChanged at once and return. Only the add path reaches
 * the goal check.
 */
package home

import android.content.Context
import app.collection.CollectionQuoteUseCase
import app.collection.CollectionResult
import com.velmerel.managers.SnackbarMessage
import com.velmerel.managers.SnackbarStateHolder
import com.velmerel.model.UserQuote
import app.view.components.FeedbackToastController
import app.view.components.NavigationEvent
import com.velmerel.interruptions.model.AnalyticsEvent
import goals.GoalType
import goals.GoalsManager
import app.filter.InterruptionManager
import kotlinx.coroutines.CoroutineScope
import app.quotes.ContentAction
import app.resources.StringIds
import app.resources.StringRes

internal class SaveQuoteTask(
    private val navigationEvent: NavigationEvent,
    private val feedbackController: FeedbackToastController,
    private val snackbarState: SnackbarStateHolder,
    private val context: Context,
    private val onCollectionsChanged: (UserQuote) -> Unit,
    private val scope: CoroutineScope,
    private val tooltipState: TooltipStateHolder
) {
    suspend fun run() {
        InterruptionManager.evaluateInterruption(AnalyticsEvent.QuoteSaved)
        // Captured before toggling, because a read after the toggle would already include this
        // save and becameComplete could not see the change.
        val previous = GoalsManager.getGoalOf(GoalType.Collections)
        val useCase = CollectionQuoteUseCase()
        // The event must be PageOpened; any other subtype makes this cast throw
        // ClassCastException.
        val quote = (navigationEvent as NavigationEvent.PageOpened).page.quote
        when (val result = useCase.toggleQuote(quote)) {
            is CollectionResult.CollectionAdded -> {
                feedbackController.showFeedback(ContentAction.Bookmark)
                val message = SnackbarMessage.CollectionMessage(result.collection.title(context), {
                    // Passed as a lambda, so onCollectionsChanged runs only when the snackbar
                    // message invokes it, not here.
                    notifySaved(onCollectionsChanged, navigationEvent)
                })
                snackbarState.showMessage(message)
            }
            is CollectionResult.CollectionRemoved -> return
            is CollectionResult.MultipleCollections -> {
                onCollectionsChanged(quote)
                return
            }
            is CollectionResult.NoCollections -> {
                onCollectionsChanged(quote)
                return
            }
        }
        // Announce the collections goal once this save completes it
        val current = GoalsManager.getGoalOf(GoalType.Collections)
        if (current.becameComplete(previous)) {
            snackbarState.showMessage(
                SnackbarMessage.TextWithIconMessage(
                    StringIds.collectionsGoalIcon,
                    context.getString(StringRes.collectionsGoalCompleted)
                )
            )
            // Uses the task's scope to hide the tooltip later, with 1000 as the delay argument.
            scheduleTooltipHide(scope, tooltipState, 1000)
        }
    }

    private fun notifySaved(onChanged: (UserQuote) -> Unit, event: NavigationEvent) {
        onChanged((event as NavigationEvent.PageOpened).page.quote)
    }
}
