/*
 * Immutable snapshot of the feed screen: the quote pages, the chosen theme, the category name, the
 * follow flag, a pending action and a loading flag.
 */
package app.feed3

import app.lanbetec.QuotePageState
import app.quote.model.ThemeDetail
import app.themes2.DefaultTheme
import app.ui.state.UiAction2

data class FeedState(
    val quotes: List<QuotePageState> = emptyList(),
    val userTheme: ThemeDetail? = DefaultTheme.getDefault(),
    val categoryName: String = "",
    val isFollowed: Boolean = false,
    val action: UiAction2? = null,
    val showLoading: Boolean = false
) {
    /** The feed's pages, one per quote. */
    val pages: List<QuotePageState>
        get() = quotes
}
