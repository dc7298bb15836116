/*
 * Converts between UserQuote models and PastQuoteWithQuote rows in PastQuoteDao, and keeps the
 * stored history at no more than 100 rows.
 */
package app.quotes3

import app.content.PastQuoteDao
import app.content.PastQuoteWithQuote
import app.model.toPlaceholder
import com.velmerel.model.UserQuote

class PastQuotesDataSource(private val dao: PastQuoteDao) {
    /**
     * Only the first placeholder's value is persisted. Any others are dropped, and an empty string
     * is stored when there are none.
     */
    private fun toEntity(userQuote: UserQuote): PastQuoteWithQuote {
        return PastQuoteWithQuote(
            id = userQuote.id,
            quote = userQuote.quote,
            date = userQuote.date,
            placeholder = userQuote.placeholder.firstOrNull()?.value ?: ""
        )
    }
    
    private fun toModel(quote: PastQuoteWithQuote): UserQuote {
        return UserQuote(
            quote = quote.quote,
            placeholder = listOfNotNull(toPlaceholder(quote.placeholder)),
            id = quote.id,
            date = quote.date
        )
    }

    /**
     * After an insert that leaves 130 rows, the dao is asked to delete 30 through deleteOldest,
     * bringing the count back to 100.
     */
    fun insert(vararg userQuote: UserQuote) {
        dao.insert(*userQuote.map { toEntity(it) }.toTypedArray())
        val count = dao.count().toInt()
        if (count > 100) {
            dao.deleteOldest(count - 100)
        }
    }

    fun getAll(): List<UserQuote> {
        return dao.getAll().map { toModel(it) }
    }
}
