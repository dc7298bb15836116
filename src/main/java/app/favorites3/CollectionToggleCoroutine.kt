/*
 * Toggles the quote's collection membership and reacts to just two outcomes. A removal clears the
 * quote's selected flag in the view model. A multiple-collections result opens the collection
 * editor with the quote under "quote" through the split-vertical launcher.
 */
package app.favorites3

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import app.collection.CollectionQuoteUseCase
import app.collection.CollectionResult
import app.view.components.QuoteEvent
import com.velmerel.view.menu.more.collections.EditQuoteCollectionsActivity
import app.utils.launchSplitVertical

private suspend fun toggleCollectionQuote(
    event: QuoteEvent,
    viewModel: FavoritesViewModel,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    context: Context
) {
    val useCase = CollectionQuoteUseCase()
    val quote = event.quote.toUserQuote()
    // An add lands in else here, so, unlike collectionAction, no flag or snackbar follows it.
    when (val result = useCase.toggleQuote(quote)) {
        is CollectionResult.CollectionRemoved -> {
            viewModel.updateQuoteSelected(quote.id, false)
        }

        is CollectionResult.MultipleCollections -> {
            Intent(context, EditQuoteCollectionsActivity::class.java)
                .putExtra("quote", quote)
                .also { intent ->
                    launcher.launchSplitVertical(context, intent)
                }
        }

        else -> Unit
    }
}
