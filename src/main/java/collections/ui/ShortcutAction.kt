/*
 * Adapts onShortcut into a function object over ContentListShortcutKind. It captures the screen
 * state, scope, launcher, collection and snackbar host, so callers pass only the mode. onShortcut
 * reads the quote list from CollectionsQuotesState. In feed mode it hands the first quote's id to
 * onAction. In practice mode it either shows a minimum-count snackbar in a new coroutine or
 * launches the quiz list with every quote id.
 */
package collections.ui

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.velmerel.view.components.ContentListShortcutKind
import com.velmerel.model.Collection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.collection.batchpicker.getDefaultLimit
import app.collection.batchpicker.launchQuizList
import app.view.components.StudyMode
import com.velmerel.managers.SnackbarMessage

class ShortcutAction(
    private val state: CollectionsQuotesState,
    private val scope: CoroutineScope,
    private val context: android.content.Context,
    private val launcher: ActivityResultLauncher<Intent>,
    private val collection: Collection?,
    private val onAction: (String) -> Unit,
    private val snackbarState: com.velmerel.managers.MutableSnackbarHostState
) : (ContentListShortcutKind) -> Unit {
    override fun invoke(mode: ContentListShortcutKind) = handleShortcut(mode)

    fun handleShortcut(mode: ContentListShortcutKind) {
        onShortcut(
            state = state,
            scope = scope,
            context = context,
            launcher = launcher,
            collection = collection,
            onAction = onAction,
            snackbarState = snackbarState,
            mode = mode
        )
    }
}

/**
 * ReadInFeed opens the feed at the first quote (an empty list does nothing). Practice needs at
 * least getDefaultLimit() quotes; below that a snackbar shows the minimum and nothing is launched.
 */
fun onShortcut(
    state: CollectionsQuotesState,
    scope: CoroutineScope,
    context: android.content.Context,
    launcher: ActivityResultLauncher<Intent>,
    collection: Collection?,
    onAction: (String) -> Unit,
    snackbarState: com.velmerel.managers.MutableSnackbarHostState,
    mode: ContentListShortcutKind
) {
    when (mode) {
        StudyMode.ReadInFeed -> {
            val firstQuote = state.quotes.firstOrNull()
            if (firstQuote != null) onAction(firstQuote.quote.id)
        }

        StudyMode.Practice -> {
            // For example, if getDefaultLimit() returns 5 and the list holds 4 quotes, the
            // snackbar shows 5 and nothing launches. With 5 quotes the quiz starts.
            if (state.quotes.size < getDefaultLimit()) {
                // showMessage is a suspend call, so it runs in a coroutine launched on scope. The
                // return that follows does not wait for it.
                scope.launch {
                    snackbarState.showMessage(
                        SnackbarMessage.Text(context.getString(resources.R.string.practice_min_quotes, getDefaultLimit()))
                    )
                }
                return
            }
            // The title comes from the passed collection when it is non-null, otherwise from
            // state.collection. The ids keep the order of the list.
            launchQuizList(context, launcher, state.quotes.map { it.quote.id }, (collection ?: state.collection).title(context))
        }
    }
}
