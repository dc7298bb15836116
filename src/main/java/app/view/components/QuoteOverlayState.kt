package app.view.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.layout.LayoutCoordinates
import app.quote.model.ThemeDetail
import com.velmerel.model.UserQuote

/**
 * What the feed overlay shows for the page on screen: its theme and quote, the highlighted action,
 * a pending scroll, and where each quote was laid out.
 */
class QuoteOverlayState {
    var currentTheme by mutableStateOf<ThemeDetail?>(null)
        private set

    var currentQuote by mutableStateOf<UserQuote?>(null)
        private set

    var highlightedIndex by mutableStateOf<Int?>(null)
        private set

    var currentPage by mutableIntStateOf(0)
        private set

    var scrollRequest by mutableStateOf<ScrollRequest?>(null)
        private set

    private val quoteCoordinates = mutableMapOf<String, LayoutCoordinates>()

    fun setTheme(theme: ThemeDetail) {
        currentTheme = theme
    }

    fun setUserQuote(quote: UserQuote) {
        currentQuote = quote
    }

    /**
     * Clears the highlight when it is still on [index].
     */
    fun clearHighlight(index: Int) {
        if (highlightedIndex == index) highlightedIndex = null
    }

    fun onPageChanged(page: Int) {
        currentPage = page
    }

    fun consumeScrollRequest() {
        scrollRequest = null
    }

    /**
     * Remembers where the quote with [id] was last laid out.
     */
    fun updateCoordinates(id: String, coordinates: LayoutCoordinates) {
        quoteCoordinates[id] = coordinates
    }

    /** A request to bring [page] on screen. */
    data class ScrollRequest(val page: Int)
}
