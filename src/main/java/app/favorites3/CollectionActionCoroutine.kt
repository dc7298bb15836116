/*
 * Toggles a quote's collection membership from a quote event and routes the outcome. An add marks
 * the quote selected in the view model and shows a snackbar whose change action reopens the
 * collection editor. A multiple-collections result opens the add picker, and a no-collections
 * result opens the editor directly. Both editor paths send the quote under the "quote" extra
 * through the shared result launcher in split-vertical mode.
 */
package app.favorites3

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import app.collection.CollectionQuoteUseCase
import app.collection.CollectionResult
import com.velmerel.managers.MutableSnackbarHostState
import com.velmerel.managers.QuoteHelper
import com.velmerel.managers.SnackbarMessage
import app.view.components.QuoteEvent
import com.velmerel.view.menu.more.collections.EditQuoteCollectionsActivity
import app.utils.launchSplitVertical

private suspend fun collectionAction(
    event: QuoteEvent,
    viewModel: FavoritesViewModel,
    snackbarHost: MutableSnackbarHostState,
    context: Context,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    val useCase = CollectionQuoteUseCase()
    val quote = event.quote.toUserQuote()
    // Only three results are handled; a removal or any other result falls to else and changes
    // nothing here.
    when (val result = useCase.toggleQuote(quote)) {
        is CollectionResult.CollectionAdded -> {
            viewModel.updateQuoteSelected(quote.id, true)
            snackbarHost.showMessage(
                SnackbarMessage.CollectionMessage(
                    collectionName = result.collection.title(context),
                    onChangeClick = { launchCollectionEditor(launcher, context, event) }
                )
            )
        }

        is CollectionResult.MultipleCollections -> {
            QuoteHelper.startAddPicker(quote, context, launcher)
        }

        is CollectionResult.NoCollections -> {
            Intent(context, EditQuoteCollectionsActivity::class.java)
                .putExtra("quote", quote)
                .also { intent ->
                    launcher.launchSplitVertical(context, intent)
                }
        }

        else -> Unit
    }
}

/**
 * Converts event.quote again instead of taking the converted quote, and builds the same editor
 * intent as the no-collections branch.
 */
private fun launchCollectionEditor(
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    context: Context,
    event: QuoteEvent
) {
    Intent(context, EditQuoteCollectionsActivity::class.java)
        .putExtra("quote", event.quote.toUserQuote())
        .also { intent ->
            launcher.launchSplitVertical(context, intent)
        }
}
