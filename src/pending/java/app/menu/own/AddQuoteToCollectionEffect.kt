package app.menu.own

import android.content.Context
import android.content.Intent
import com.velmerel.managers.MessageManager
import com.velmerel.managers.QuoteHelper
import com.velmerel.managers.SnackbarMessage
import app.collection.CollectionQuoteUseCase
import app.collection.CollectionResult
import app.premium2.PlanType
import app.utils.launchSplitVertical
import app.view.components.QuoteEvent
import com.velmerel.view.menu.more.collections.EditQuoteCollectionsActivity

class AddQuoteToCollectionEffect (
    private val quoteEvent: QuoteEvent,
    private val viewModel: RaltaTorViewModel,
    private val messageManager: MessageManager,
    private val context: Context,
    private val planType: PlanType,
) {
    suspend operator fun invoke() {
        val collectionQuoteUseCase = CollectionQuoteUseCase()
        val result = collectionQuoteUseCase.toggleQuote(quoteEvent.quote.userQuote)
        // Only an add marks the quote checked and shows a snackbar naming the collection, whose
        // action opens the editor.
        if (result is CollectionResult.CollectionAdded) {
            viewModel.setQuoteChecked(quoteEvent.quote.userQuote.id, true)
            messageManager.showMessage(
                SnackbarMessage.CollectionMessage(
                    collection = result.collection.title(context),
                    action = { openEditCollections(planType, context, quoteEvent) }
                )
            )
        } else if (result is CollectionResult.MultipleCollections) {
            // With several collections, the add picker lets the user choose among them.
            QuoteHelper.startAddPicker(quoteEvent.quote.userQuote, context, planType)
        } else if (result is CollectionResult.NoCollections) {
            // With no collections yet, open the editor directly.
            openEditCollections(planType, context, quoteEvent)
        }
    }

    /**
     * Passes the quote under the "quote" extra and launches split vertically according to
     * planType.
     */
    private fun openEditCollections(
        planType: PlanType,
        context: Context,
        quoteCategoryEvent: QuoteEvent,
    ) {
        val intent = Intent(context, EditQuoteCollectionsActivity::class.java)
            .putExtra("quote", quoteCategoryEvent.quote.userQuote)
        launchSplitVertical(planType, context, intent)
    }
}
