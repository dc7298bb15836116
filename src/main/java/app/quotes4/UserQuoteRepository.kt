/*
 * Wraps QuoteActionDao so callers work with UserQuote and ActionType instead of DAO rows. Writes
 * map quotes to ReadEntityRelation, each action goes to one DAO mark method, and reads map rows
 * back to UserQuote objects or bare quote ids.
 */
package app.quotes4

import app.content.QuoteActionDao
import app.content.ReadActionRelation
import app.content.ReadEntityRelation
import com.velmerel.managers.QuoteActionsManager.ActionType
import com.velmerel.model.UserQuote
import androidx.sqlite.db.SimpleSQLiteQuery

class UserQuoteRepository(private val dao: QuoteActionDao) {

    /**
     * Each quote becomes one row built from its id, text and date, and all rows go to a single
     * insertReads call.
     */
    fun insert(vararg userQuote: UserQuote) = dao.insertReads(
        *userQuote.map { ReadEntityRelation(it.id, it.quote, it.date) }.toTypedArray())

    fun deleteAll() = dao.deleteAll()
    fun clear() = dao.clear()

    /**
     * The when covers every ActionType, so a new action type will not compile until it gets a DAO
     * method here.
     */
    fun recordAction(userQuote: UserQuote, action: ActionType) = when(action) {
        ActionType.Read -> dao.markRead(userQuote.id, userQuote.quote)
        ActionType.Dislike -> dao.markDislike(userQuote.id, userQuote.quote)
        ActionType.Share -> dao.markShared(userQuote.id, userQuote.quote)
        ActionType.Widget -> dao.markWidget(userQuote.id, userQuote.quote)
    }

    /**
     * A null count from the DAO becomes 0.
     */
    fun countBetween(startMillis: Long, endMillis: Long) = dao.countBetween(startMillis, endMillis)?.toInt() ?: 0

    /**
     * Each row's createdAt becomes the quote's date.
     */
    fun getTopQuotes(index: Int) = dao.getReads(index).map {
        UserQuote(
            id = it.quoteId,
            quote = it.quote,
            date = it.createdAt,
        )
    }

    /**
     * Only the read fields of the action are copied. quote is left empty.
     */
    fun findActionSummary(quoteId: String): ReadActionRelation? = dao.getAction(quoteId)?.let{ entity ->
        ReadActionRelation(
            quoteId = entity.quoteId,
            quote = "",
            createdAt = entity.createdAt,
            readUpdatedAt = entity.readUpdatedAt,
            read = entity.read
        )
    }

    fun findByLimit(limit: Int) = dao.findByLimit(limit)

    /**
     * Read, Dislike and Share map to a column and a timestamp; Widget is recorded as a read.
     */
    fun queryActionQuotes(action: ActionType, limit: Int): List<String> {
        // Both SQL fragments come only from these fixed strings, and limit is an Int, so the query
        // text holds no caller-supplied strings. In SQLite a negative LIMIT means no limit.
        val condition = when (action) {
            ActionType.Read, ActionType.Widget -> "read > 0"
            ActionType.Dislike -> "dislike > 0"
            ActionType.Share -> "shared > 0"
        }

        val orderBy = when (action) {
            ActionType.Read, ActionType.Widget -> "createdAt"
            ActionType.Dislike -> "dislikeUpdatedAt"
            ActionType.Share -> "shareUpdatedAt"
        }

        // Rows come back newest first by the timestamp of that action. Read and Widget use createdAt.
        val query = SimpleSQLiteQuery(
            """
                SELECT * FROM quote_actions 
                WHERE $condition 
                ORDER BY $orderBy DESC 
                LIMIT $limit
            """.trimIndent()
        )

        // Only the quote ids are kept from the returned rows.
        return dao.queryActions(query).map { it.quoteId }
    }
}
