package app.content

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert

/** Quotes shown in the past (past_quotes joined with quotes). */
@Dao
interface PastQuoteDao {
    @Query("DELETE FROM past_quotes WHERE rowid in (SELECT rowid FROM past_quotes ORDER BY createdAt ASC LIMIT :max)")
    fun deleteOldest(max: Int)

    /** Stores each quote, then its past_quotes row. */
    @Transaction
    fun insertAll(vararg pastQuotes: PastQuoteWithQuote)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertPastQuote(pastQuote: PastQuote): Long

    @Upsert
    fun insertQuote(quote: QuoteEntity): Long

    @Transaction
    @Query("SELECT * from past_quotes JOIN quotes ON quotes.id = past_quotes.quoteId")
    fun getAll(): List<PastQuoteWithQuote>

    @Query("SELECT * FROM quotes WHERE quote = :quote LIMIT 1")
    fun findByQuote(quote: String): QuoteEntity?

    @Query("SELECT COUNT(1) FROM past_quotes")
    fun count(): Long

    /** The stored quote for [id] and [quote], created when missing. */
    @Transaction
    fun saveQuote(id: String, quote: String): QuoteEntity

    fun insert(vararg pastQuotes: PastQuoteWithQuote) = insertAll(*pastQuotes)

    /** Bodies of the transactional methods, run by the implementation inside its transaction. */
    object ResultCompanion {
        /**
         * An empty id reuses the stored row with the same text, or creates one with a random id
         * marked lost; a non-empty id stores the quote under that id.
         */
        @JvmStatic
        fun saveQuote(dao: PastQuoteDao, id: String, quote: String): QuoteEntity {
            val entity = if (id.isEmpty()) {
                dao.findByQuote(quote) ?: QuoteEntity(id = java.util.UUID.randomUUID().toString(), quote = quote, lost = true)
            } else {
                QuoteEntity(id = id, quote = quote)
            }
            dao.insertQuote(entity)
            return entity
        }

        @JvmStatic
        fun insertAll(dao: PastQuoteDao, pastQuotes: Array<out PastQuoteWithQuote>) {
            pastQuotes.forEach { pastQuote ->
                val stored = saveQuote(dao, pastQuote.id, pastQuote.quote)
                dao.insertPastQuote(PastQuote(stored.id, pastQuote.placeholder, pastQuote.date))
            }
        }
    }
}
