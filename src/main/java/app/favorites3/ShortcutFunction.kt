package app.favorites3

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.velmerel.managers.MutableSnackbarHostState
import com.velmerel.view.components.ContentListShortcutKind
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.collection.batchpicker.getDefaultLimit
import app.collection.batchpicker.launchQuizList
import app.view.components.StudyMode
import com.velmerel.managers.SnackbarMessage

/**
 * Captures everything onShortcut needs so callers pass only the shortcut kind. The state is fixed
 * at construction, so a later FavoritesState needs a new instance.
 */
private class ShortcutFunction(
    private val state: FavoritesState,
    private val scope: CoroutineScope,
    private val context: Context,
    private val launcher: ActivityResultLauncher<Intent>,
    private val onAction: (FavoritesAction) -> Unit,
    private val snackbarHost: MutableSnackbarHostState
) : (ContentListShortcutKind) -> Unit {
    override fun invoke(mode: ContentListShortcutKind) {
        invokeShortcut(mode)
    }

    private fun invokeShortcut(mode: ContentListShortcutKind) {
        onShortcut(
            state = state,
            scope = scope,
            context = context,
            launcher = launcher,
            onAction = onAction,
            snackbarHost = snackbarHost,
            mode = mode
        )
    }
}

/**
 * What a shortcut of the favorites list asks the screen's host to do.
 */
sealed interface FavoritesAction {
    /** Open the feed at the quote [quoteId]. */
    data class ReadInFeed(val quoteId: String) : FavoritesAction
}

/**
 * ReadInFeed opens the feed at the first favorite (an empty list does nothing). Practice needs at
 * least getDefaultLimit() quotes; below that a snackbar shows the minimum and nothing is launched.
 */
private fun onShortcut(
    state: FavoritesState,
    scope: CoroutineScope,
    context: Context,
    launcher: ActivityResultLauncher<Intent>,
    onAction: (FavoritesAction) -> Unit,
    snackbarHost: MutableSnackbarHostState,
    mode: ContentListShortcutKind
) {
    when (mode) {
        StudyMode.ReadInFeed -> {
            val firstQuote = state.quotes.firstOrNull()
            if (firstQuote != null) onAction(FavoritesAction.ReadInFeed(firstQuote.quote.id))
        }

        StudyMode.Practice -> {
            if (state.quotes.size < getDefaultLimit()) {
                scope.launch {
                    snackbarHost.showMessage(
                        SnackbarMessage.Text(context.getString(resources.R.string.practice_min_quotes, getDefaultLimit()))
                    )
                }
                return
            }
            launchQuizList(context, launcher, state.quotes.map { it.quote.id }, context.getString(resources.R.string.favorites))
        }
    }
}
