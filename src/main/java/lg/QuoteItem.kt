package lg

import com.velmerel.model.Quote

/** One row of [QuotesAdapter]: the stored quote string, the quote read from it and its favorite state. */
data class QuoteItem(
    val label: String,
    val quote: Quote,
    val isFavorite: Boolean
)
