/*
 * Toggles a quote's collection membership when invoked and reacts to the result from the
 * collection use case. When the quote is added to a collection, the view model marks it checked
 * and a snackbar names that collection, with a change action that opens the collection editor.
 * When there are several collections, a picker starts instead. When there are none, the editor
 * opens directly. Any other result leaves the screen unchanged.
 */
package app.menu.own

import android.content.Context
import android.content.Intent
import com.velmerel.managers.MessageManager
import com.velmerel.managers.QuoteHelper
import com.velmerel.managers.SnackbarMessage
import app.collection.CollectionQuoteUseCase
import app.collection.CollectionResult
import androidx.activity.result.ActivityResultLauncher
import app.utils.launchSplitVertical
import app.view.components.QuoteEvent
import com.velmerel.view.menu.more.collections.EditQuoteCollectionsActivity

class AddQuoteToCollectionEffect (
    private val quoteEvent: QuoteEvent,
    private val viewModel: OwnViewModel,
    private val messageManager: MessageManager,
    private val context: Context,
    private val launcher: ActivityResultLauncher<Intent>,
) {
    suspend operator fun invoke() {
        // A new use case is built on each call, and no instance is kept between calls.
        val collectionQuoteUseCase = CollectionQuoteUseCase()
        val result = collectionQuoteUseCase.toggleQuote(quoteEvent.quote.toUserQuote())
        // Only an add sets the checked flag here. A removal result matches no branch and changes
        // nothing on this screen.
        if (result is CollectionResult.CollectionAdded) {
            viewModel.setQuoteChecked(quoteEvent.quote.toUserQuote().id, true)
            messageManager.showMessage(
                SnackbarMessage.CollectionMessage(
                    collectionName = result.collection.title(context),
                    onChangeClick = { openEditCollections(launcher, context, quoteEvent) }
                )
            )
        } else if (result is CollectionResult.MultipleCollections) {
            // The picker gets the same launcher, so its result comes back through that launcher's
            // registered callback.
            QuoteHelper.startAddPicker(quoteEvent.quote.toUserQuote(), context, launcher)
        } else if (result is CollectionResult.NoCollections) {
            openEditCollections(launcher, context, quoteEvent)
        }
    }

    /**
     * Passes the quote under the "quote" extra and launches split vertically through the
     * launcher.
     */
    private fun openEditCollections(
        launcher: ActivityResultLauncher<Intent>,
        context: Context,
        quoteCategoryEvent: QuoteEvent,
    ) {
        val intent = Intent(context, EditQuoteCollectionsActivity::class.java)
            .putExtra("quote", quoteCategoryEvent.quote.toUserQuote())
        launcher.launchSplitVertical(context, intent)
    }
}
