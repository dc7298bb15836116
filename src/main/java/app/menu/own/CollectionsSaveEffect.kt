/*
 * Toggles a quote's collection membership and reacts to the result. A removal clears the quote's
 * checked flag in the view model. With several collections, the collection editor opens in a
 * vertical split. Any other result, including an add, does nothing here.
 */
package app.menu.own

import android.content.Context
import android.content.Intent
import app.collection.CollectionQuoteUseCase
import app.collection.CollectionResult
import androidx.activity.result.ActivityResultLauncher
import app.utils.launchSplitVertical
import app.view.components.QuoteEvent
import com.velmerel.view.menu.more.collections.EditQuoteCollectionsActivity

class CollectionsSaveEffect (
    private val quoteEvent: QuoteEvent,
    private val viewModel: OwnViewModel,
    private val launcher: ActivityResultLauncher<Intent>,
    private val context: Context,
) {
    suspend operator fun invoke() {
        val collectionQuoteUseCase = CollectionQuoteUseCase()
        val result = collectionQuoteUseCase.toggleQuote(quoteEvent.quote.toUserQuote())
        if (result is CollectionResult.CollectionRemoved) {
            viewModel.setQuoteChecked(quoteEvent.quote.toUserQuote().id, false)
        } else if (result is CollectionResult.MultipleCollections) {
            val intent = Intent(context, EditQuoteCollectionsActivity::class.java)
                .putExtra("quote", quoteEvent.quote.toUserQuote())
            launcher.launchSplitVertical(context, intent)
        }
    }
}
