package cf

import com.velmerel.managers.QuotesManager

/** The quote search of the classic search screen. */
object QuotesSearchRepository {

    /** The texts of the content's quotes that match [text]. */
    fun search(text: String): List<String> = QuotesManager.searchQuotes(text).map { it.quote }
}
