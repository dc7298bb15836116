/*
 * Reads and writes user_quote on the given RoomDatabase. Each row has a String id of its own and a
 * separate quote_id UUID that is stored as text. findQuoteById searches quote_id, while findById
 * and getById search id. insert, getById and update forward to insertQuote, findById and
 * updateQuote.
 */
package dao

import androidx.room.RoomDatabase
import kotlinx.coroutines.flow.Flow
import app.content.local.executeWrite
import app.content.local.queryRows
import app.entities.UserQuoteEntity
import java.util.UUID

/** Implementation of [UserQuoteDao] in the form Room generates: each method runs its SQL. */
class UserQuoteDao_Impl(private val __db: RoomDatabase) : UserQuoteDao {

    /**
     * Returns rows whose syncStatus differs from 'pending'. Rows with a NULL syncStatus are left
     * out as well.
     */
    override fun fetchPendingQuotes(): List<UserQuoteEntity> =
        __db.queryRows("SELECT * FROM user_quote WHERE syncStatus != 'pending'", emptyMap()) { it.toUserQuoteEntity() }

    /**
     * Deletes by the quote's id only, so the other fields of the entity play no part.
     */
    override fun syncQuote(quote: UserQuoteEntity) {
        __db.executeWrite("DELETE FROM user_quote WHERE id = ?", quote.id)
    }

    override fun insertQuote(quote: UserQuoteEntity) {
        __db.executeWrite(
            "INSERT INTO `user_quote` (`id`,`quote_id`,`content`,`created_at`,`syncStatus`,`user_app_id`) VALUES (?,?,?,?,?,?)",
            quote.id, quote.quote_id.toString(), quote.content, quote.created_at.toColumn(), quote.syncStatus, quote.user_app_id,
        )
    }

    /**
     * Looks up by quote_id, not id, and binds the UUID's string form, the same form insertQuote
     * writes into that column. No match gives null.
     */
    override fun findQuoteById(quoteId: UUID): UserQuoteEntity? =
        __db.queryRows("SELECT * FROM user_quote WHERE quote_id = :quoteId LIMIT 1", mapOf("quoteId" to quoteId.toString())) { it.toUserQuoteEntity() }
            .firstOrNull()

    /**
     * Values are bound in the statement's order with id last for the WHERE clause, so quote_id is
     * rewritten along with the other columns.
     */
    override fun updateQuote(quote: UserQuoteEntity) {
        __db.executeWrite(
            "UPDATE `user_quote` SET `quote_id` = ?, `content` = ?, `created_at` = ?, `syncStatus` = ?, `user_app_id` = ? WHERE `id` = ?",
            quote.quote_id.toString(), quote.content, quote.created_at.toColumn(), quote.syncStatus, quote.user_app_id, quote.id,
        )
    }

    override fun insert(quote: UserQuoteEntity) = insertQuote(quote)

    override fun findById(id: String): UserQuoteEntity? =
        __db.queryRows("SELECT * FROM user_quote WHERE id = :id LIMIT 1", mapOf("id" to id)) { it.toUserQuoteEntity() }
            .firstOrNull()

    override fun getById(id: String): UserQuoteEntity? = findById(id)

    override fun getAll(): Flow<List<UserQuoteEntity>> =
        __db.observeRows("user_quote", "SELECT * FROM user_quote", emptyMap()) { it.toUserQuoteEntity() }

    override fun update(row: UserQuoteEntity) = updateQuote(row)

    override fun deleteAll() {
        __db.executeWrite("DELETE FROM user_quote")
    }
}
