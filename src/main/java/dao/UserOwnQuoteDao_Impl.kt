/*
 * Reads and writes rows of the user_own_quote table through the queryRows and executeWrite helpers
 * on the given RoomDatabase, turning each result row into an entity with toUserOwnQuoteEntity.
 * UUID ids are bound in their string form, so lookups and writes match only rows stored in that
 * same text form. getById and update forward to findOwnQuoteById and updateOwnQuote, so each SQL
 * statement is written once.
 */
package dao

import androidx.room.RoomDatabase
import kotlinx.coroutines.flow.Flow
import app.content.local.executeWrite
import app.content.local.queryRows
import app.entities.UserOwnQuoteEntity
import java.util.UUID

/** Implementation of [UserOwnQuoteDao] in the form Room generates: each method runs its SQL. */
class UserOwnQuoteDao_Impl(private val __db: RoomDatabase) : UserOwnQuoteDao {

    /**
     * Keeps rows whose syncStatus is anything other than 'pending'. A row with a NULL syncStatus
     * is left out too, because NULL != 'pending' is not true in SQL. A table that holds only
     * pending rows gives an empty list.
     */
    override fun fetchRaltaTor(): List<UserOwnQuoteEntity> =
        __db.queryRows("SELECT * FROM user_own_quote WHERE syncStatus != 'pending'", emptyMap()) { it.toUserOwnQuoteEntity() }

    /**
     * Only the entity's id picks the row. Its other fields are ignored, and an id with no matching
     * row deletes nothing.
     */
    override fun removeOwnQuote(ownQuote: UserOwnQuoteEntity) {
        __db.executeWrite("DELETE FROM user_own_quote WHERE id = ?", ownQuote.id.toString())
    }

    override fun insert(ownQuote: UserOwnQuoteEntity) {
        __db.executeWrite(
            "INSERT INTO `user_own_quote` (`id`,`content`,`created_at`,`syncStatus`,`user_app_id`) VALUES (?,?,?,?,?)",
            ownQuote.id.toString(), ownQuote.content, ownQuote.created_at.toColumn(), ownQuote.syncStatus, ownQuote.user_app_id,
        )
    }

    override fun findOwnQuoteById(id: UUID): UserOwnQuoteEntity? =
        __db.queryRows("SELECT * FROM user_own_quote WHERE id = :id LIMIT 1", mapOf("id" to id.toString())) { it.toUserOwnQuoteEntity() }
            .firstOrNull()

    /**
     * id is bound last because it fills the WHERE placeholder. Every other column is overwritten
     * from the entity, and an id with no row changes nothing.
     */
    override fun updateOwnQuote(ownQuote: UserOwnQuoteEntity) {
        __db.executeWrite(
            "UPDATE `user_own_quote` SET `content` = ?, `created_at` = ?, `syncStatus` = ?, `user_app_id` = ? WHERE `id` = ?",
            ownQuote.content, ownQuote.created_at.toColumn(), ownQuote.syncStatus, ownQuote.user_app_id, ownQuote.id.toString(),
        )
    }

    override fun getById(id: UUID): UserOwnQuoteEntity? = findOwnQuoteById(id)

    override fun getAll(): Flow<List<UserOwnQuoteEntity>> =
        __db.observeRows("user_own_quote", "SELECT * FROM user_own_quote", emptyMap()) { it.toUserOwnQuoteEntity() }

    override fun update(row: UserOwnQuoteEntity) = updateOwnQuote(row)

    override fun deleteAll() {
        __db.executeWrite("DELETE FROM user_own_quote")
    }
}
