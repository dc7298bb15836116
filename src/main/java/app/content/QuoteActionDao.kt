package app.content

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Transaction
import androidx.room.Upsert
import androidx.sqlite.db.SupportSQLiteQuery
import java.util.UUID

/**
 * The quotes table and the actions taken on them (quote_actions). The transactional helpers live
 * in [QuoteDaoHelper]; the implementation runs each inside a transaction.
 */
@Dao
interface QuoteActionDao {

    @RawQuery
    fun getQuoteActionsRaw(query: SupportSQLiteQuery): List<QuoteActionEntity>

    /** Counts a share of the quote. */
    @Transaction
    fun updateShared(quoteId: String, quote: String)

    /** Stores each quote and marks it read once, keeping an existing action row. */
    @Transaction
    fun insertReadRelations(vararg relationList: ReadEntityRelation)

    @Query("DELETE FROM quote_actions")
    fun deleteAllQuoteActions()

    /** Counts a read of the quote. */
    @Transaction
    fun updateRead(quoteId: String, quote: String)

    @Query("SELECT quoteId, quote, createdAt, readUpdatedAt, read FROM quote_actions JOIN quotes ON quotes.id = quoteId WHERE read > 0 ORDER BY createdAt DESC LIMIT :limit")
    fun getReadQuotesWithDetails(limit: Int): List<ReadActionRelation>

    @Query("SELECT * FROM quote_actions WHERE quoteId = :quoteId")
    fun getQuoteAction(quoteId: String): QuoteActionEntity?

    @Query("SELECT SUM(read) FROM quote_actions WHERE readUpdatedAt >= :fromInclusive AND readUpdatedAt < :toExclusive")
    fun sumReadBetween(fromInclusive: Long, toExclusive: Long): Int?

    @Query("SELECT * FROM quotes WHERE id = :id LIMIT 1")
    fun getQuoteById(id: String): QuoteEntity?

    @Query("UPDATE quote_actions SET read = 0")
    fun clear()

    @Query("SELECT * FROM quotes WHERE quote = :quote LIMIT 1")
    fun getQuoteByText(quote: String): QuoteEntity?

    @Upsert
    fun insertQuote(quote: QuoteEntity): Long

    /** Counts a dislike of the quote. */
    @Transaction
    fun updateDislike(quoteId: String, quote: String)

    @Upsert
    fun updateQuoteAction(quoteAction: QuoteActionEntity)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertQuoteActions(vararg quoteActionList: QuoteActionEntity)

    @Query("SELECT quoteId, quote, createdAt FROM quote_actions JOIN quotes ON quotes.id = quoteId WHERE read > 0 ORDER BY createdAt DESC LIMIT :limit")
    fun getRecentReadQuotes(limit: Int): List<ReadEntityRelation>

    /** The stored quote for [text] / [id], created when missing. */
    @Transaction
    fun findQuote(text: String, id: String): QuoteEntity

    /** Counts a showing of the quote in the widget, which counts as a read. */
    @Transaction
    fun updateReadByIds(quoteId: String, quote: String)

    // Names the repositories call.

    fun insertReads(vararg relations: ReadEntityRelation) = insertReadRelations(*relations)

    fun deleteAll() = deleteAllQuoteActions()

    fun markRead(quoteId: String, quote: String) = updateRead(quoteId, quote)

    fun markShared(quoteId: String, quote: String) = updateShared(quoteId, quote)

    fun markDislike(quoteId: String, quote: String) = updateDislike(quoteId, quote)

    fun markWidget(quoteId: String, quote: String) = updateReadByIds(quoteId, quote)

    fun countBetween(startMillis: Long, endMillis: Long): Int? = sumReadBetween(startMillis, endMillis)

    fun getReads(limit: Int): List<ReadEntityRelation> = getRecentReadQuotes(limit)

    fun getAction(quoteId: String): QuoteActionEntity? = getQuoteAction(quoteId)

    fun findByLimit(limit: Int): List<ReadActionRelation> = getReadQuotesWithDetails(limit)

    fun queryActions(query: SupportSQLiteQuery): List<QuoteActionEntity> = getQuoteActionsRaw(query)

    /** Bodies of the transactional methods, run by the implementation inside its transaction. */
    object QuoteDaoHelper {

        /**
         * An empty id reuses the stored row with the same text, or creates one with a random id
         * marked lost; a non-empty id stores the quote under that id.
         */
        @JvmStatic
        fun findQuote(dao: QuoteActionDao, text: String, id: String): QuoteEntity {
            val entity = if (id.isEmpty()) {
                dao.getQuoteByText(text) ?: QuoteEntity(id = UUID.randomUUID().toString(), quote = text, lost = true)
            } else {
                QuoteEntity(id = id, quote = text)
            }
            dao.insertQuote(entity)
            return entity
        }

        private fun action(dao: QuoteActionDao, quoteId: String, quote: String): QuoteActionEntity {
            val stored = findQuote(dao, quote, quoteId)
            return dao.getQuoteAction(stored.id) ?: QuoteActionEntity(quoteId = stored.id)
        }

        @JvmStatic
        fun updateShared(dao: QuoteActionDao, quoteId: String, quote: String) {
            val action = action(dao, quoteId, quote)
            dao.updateQuoteAction(action.copy(shared = action.shared + 1, shareUpdatedAt = System.currentTimeMillis()))
        }

        @JvmStatic
        fun updateRead(dao: QuoteActionDao, quoteId: String, quote: String) {
            val action = action(dao, quoteId, quote)
            dao.updateQuoteAction(action.copy(read = action.read + 1, readUpdatedAt = System.currentTimeMillis()))
        }

        @JvmStatic
        fun updateDislike(dao: QuoteActionDao, quoteId: String, quote: String) {
            val action = action(dao, quoteId, quote)
            dao.updateQuoteAction(action.copy(dislike = action.dislike + 1, dislikeUpdatedAt = System.currentTimeMillis()))
        }

        @JvmStatic
        fun updateReadByIds(dao: QuoteActionDao, quoteId: String, quote: String) {
            updateRead(dao, quoteId, quote)
        }

        @JvmStatic
        fun insertReadRelations(dao: QuoteActionDao, relationList: Array<out ReadEntityRelation>) {
            relationList.forEach { relation ->
                val stored = findQuote(dao, relation.quote, relation.quoteId)
                dao.insertQuoteActions(
                    QuoteActionEntity(
                        quoteId = stored.id,
                        read = 1,
                        createdAt = relation.createdAt,
                        readUpdatedAt = relation.createdAt,
                    )
                )
            }
        }
    }
}
