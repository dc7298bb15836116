package app.content

/** A past_quotes row joined with its quote text. */
data class PastQuoteWithQuote(
    val id: String,
    val quote: String,
    val date: Long,
    val placeholder: String,
)
