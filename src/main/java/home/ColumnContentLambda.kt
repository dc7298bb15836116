package home

import app.lanbetec.QuotePageState

/**
 * Told about the first page of the feed once it has quotes.
 */
fun interface ColumnContentLambda {
    fun onColumnContentCountChange(page: QuotePageState?)
}
