/*
 * Data access for the quotes table, with an upsert, lookups by id or by text, and a find-or-build
 * helper.
 */
package app.content

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import java.util.UUID

@Dao
interface QuoteDao {

    /**
     * A row with the same primary key is updated in place, so its collection rows stay.
     */
    @Upsert
    fun insertQuote(quote: QuoteEntity): Long

    /**
     * With an empty id, it reuses a row with the same text or builds one with a random UUID and
     * lost set. For example, ("", "Be kind") with no match stores a new lost row. A non-empty id
     * writes that id and text with lost false. It returns the entity, not insertQuote's result.
     */
    fun getOrCreateQuote(id: String, quote: String): QuoteEntity {
        val entity = if (id.isEmpty()) {
            findByQuote(quote) ?: QuoteEntity(
                id = UUID.randomUUID().toString(),
                quote = quote,
                lost = true
            )
        }
        else QuoteEntity(id = id, quote = quote)

        insertQuote(entity)
        return entity
    }

    @Query("SELECT * FROM quotes WHERE id = :quoteId LIMIT 1")
    fun findById(quoteId: String): QuoteEntity?

    @Query("SELECT * FROM quotes WHERE quote = :quote LIMIT 1")
    fun findByQuote(quote: String): QuoteEntity?
}
