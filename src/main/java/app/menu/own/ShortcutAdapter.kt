package app.menu.own

import app.collection.batchpicker.getDefaultLimit
import app.view.components.StudyMode
import com.velmerel.view.components.ContentListShortcutKind

class ShortcutAdapter (
    private val screenState: OwnScreenState,
    private val onAction: (QuoteAction) -> Unit,
) {

    /**
     * Binds screen state and callback so callers supply only the shortcut kind.
     */
    fun forwardShortcut(kind: ContentListShortcutKind) {
        onShortcut(screenState, onAction, kind)
    }
}

/**
 * What a shortcut of the own-quotes list asks the screen's host to do.
 */
sealed interface QuoteAction {
    /** Open the feed at the quote [quoteId]. */
    data class ReadInFeed(val quoteId: String) : QuoteAction

    /** Start a practice round over the quotes [quoteIds]. */
    data class Practice(val quoteIds: List<String>) : QuoteAction
}

/**
 * ReadInFeed opens the feed at the first own quote (an empty list does nothing). Practice hands the
 * listed quotes on, once there are at least getDefaultLimit() of them.
 */
fun onShortcut(state: OwnScreenState, onAction: (QuoteAction) -> Unit, mode: ContentListShortcutKind) {
    when (mode) {
        StudyMode.ReadInFeed -> {
            val firstQuote = state.quotes.firstOrNull()
            if (firstQuote != null) onAction(QuoteAction.ReadInFeed(firstQuote.quote.id))
        }

        StudyMode.Practice -> {
            if (state.quotes.size >= getDefaultLimit()) onAction(QuoteAction.Practice(state.quotes.map { it.quote.id }))
        }
    }
}
