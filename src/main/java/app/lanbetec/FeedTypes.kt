package app.lanbetec

import app.quote.model.ThemeDetail
import com.velmerel.model.UserQuote

/**
 * One step of the feed pipeline that reorders, adds or removes quotes.
 */
interface QuoteDecorator {
    fun decorate(quotesList: List<UserQuote>): List<UserQuote>
}

/**
 * Runs the decorators one after another, each on the output of the one before.
 */
fun decorate(quotes: List<UserQuote>, decorators: List<QuoteDecorator>): List<UserQuote> =
    decorators.fold(quotes) { current, decorator -> decorator.decorate(current) }

object FeedDecorator {
    fun decorate(quotes: List<UserQuote>, decorators: List<QuoteDecorator>): List<UserQuote> =
        app.lanbetec.decorate(quotes, decorators)
}

/**
 * A titled run of feed quotes, as one loader produces it.
 */
data class DayStatus(
    val quotes: List<UserQuote> = emptyList(),
    val title: String = "",
) {
    companion object {
        fun empty(): DayStatus = DayStatus()
    }
}

/**
 * The quotes of the feed and the sections they came from, in order.
 */
data class FeedResult(
    val quotes: List<UserQuote> = emptyList(),
    val feedSections: List<DayStatus> = emptyList(),
) {
    /**
     * Appends the section's quotes after these and records the section.
     */
    fun merge(section: DayStatus): FeedResult =
        FeedResult(quotes + section.quotes, feedSections + section)
}

/**
 * Position of each quote id in the list; the first occurrence of an id wins.
 */
fun buildQuoteIndex(pages: List<QuotePageState>): Map<String, Int> {
    val index = LinkedHashMap<String, Int>()
    pages.forEachIndexed { position, page -> index.putIfAbsent(page.quote.id, position) }
    return index
}

/**
 * The state of the quotes feed: its pages, the sections they came from and the page on screen.
 */
data class QuoteListState(
    val quotes2: List<QuotePageState> = emptyList(),
    val quoteIndex: Map<String, Int> = emptyMap(),
    val feedSections: List<DayStatus> = emptyList(),
    val currentIndex: Int = 0,
    val isLoading: Boolean = false,
    val onPageChanged: (Int) -> Unit = {},
) {
    val quotes: List<QuotePageState>
        get() = quotes2

    val pages: List<QuotePageState>
        get() = quotes2

    /**
     * The pager opens on the page that was current, kept within the list.
     */
    val initialPage: Int
        get() = if (quotes2.isEmpty()) 0 else currentIndex.coerceIn(0, quotes2.lastIndex)

    val theme: ThemeDetail?
        get() = quotes2.getOrNull(initialPage)?.theme

    fun asLoading(): QuoteListState = copy(isLoading = true)
}
