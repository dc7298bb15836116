/*
 * Reports whether the given quote list state holds no quotes.
 */
package home

import app.lanbetec.QuoteListState

internal class EmptyCheckTask(private val input: QuoteListState) {
    suspend fun run(): Boolean {
        return input.quotes.isEmpty()
    }
}
