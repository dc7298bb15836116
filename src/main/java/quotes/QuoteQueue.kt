/*
 * Hands out quotes from a private mutable copy of the list, removing each batch once it is taken.
 */
package quotes

import com.velmerel.model.UserQuote

class QuoteQueue(quotes: List<UserQuote>) {

    private val quotes = quotes.toMutableList()

    fun takeFirst(n: Int): List<UserQuote> {
        require(n >= 0)

        val resultList = quotes.take(n)
        quotes.removeAll(resultList)

        return resultList
    }
}
