/*
 * Waits until the quote feed first holds quotes, gives the first page to the listener once, then
 * finishes.
 */
package home

import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take

class CollectQuotesJob(
    private val viewModel: QuoteViewModel,
    private val listener: ColumnContentLambda
) {

    suspend fun collectQuotes(): Unit = viewModel.quoteFlow.dropWhile {
        it.quotes.isEmpty()
    }.take(1).map {
        it.quotes.firstOrNull()
    }.collect {
        listener.onColumnContentCountChange(it)
    }
}
