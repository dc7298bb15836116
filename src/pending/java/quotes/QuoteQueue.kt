package quotes

class QuoteQueue(quotes: List<QuoteShared>) {

    private val quotes = quotes.toMutableList()

    fun takeFirst(n: Int): List<QuoteShared> {
        require(n >= 0)

        val resultList = quotes.take(n)
        // removeAll drops every equal element, so duplicates beyond the first n leave too.
        quotes.removeAll(resultList)

        return resultList
    }
}
