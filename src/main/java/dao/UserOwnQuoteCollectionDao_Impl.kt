/*
 * Runs the user_own_quote_collection SQL. Each row links an own quote, stored by its UUID text, to
 * a collection id. Reads map through toUserOwnQuoteCollectionEntity. The observeRows queries
 * re-emit whenever the table changes. update and observeByCollection delegate to updateLink and
 * getByCollectionId.
 */
package dao

import androidx.room.RoomDatabase
import kotlinx.coroutines.flow.Flow
import app.content.local.executeWrite
import app.content.local.queryRows
import app.entities.UserOwnQuoteCollectionEntity
import java.util.UUID

/** Implementation of [UserOwnQuoteCollectionDao] in the form Room generates: each method runs its SQL. */
class UserOwnQuoteCollectionDao_Impl(private val __db: RoomDatabase) : UserOwnQuoteCollectionDao {

    /**
     * Rows whose syncStatus is pending are left out. A NULL syncStatus also drops out, since a !=
     * comparison with NULL is never true in SQL.
     */
    override fun fetchCollectionLinks(): List<UserOwnQuoteCollectionEntity> =
        __db.queryRows("SELECT * FROM user_own_quote_collection WHERE syncStatus != 'pending'", emptyMap()) { it.toUserOwnQuoteCollectionEntity() }

    /**
     * Deletes the link by its own numeric id. The quote and collection ids are not compared.
     */
    override fun syncCollectionLink(link: UserOwnQuoteCollectionEntity) {
        __db.executeWrite("DELETE FROM user_own_quote_collection WHERE id = ?", link.id)
    }

    override fun insert(link: UserOwnQuoteCollectionEntity) {
        // An id of 0 is sent as null so the database can assign one, as insertCollection does for
        // collections.
        __db.executeWrite(
            "INSERT INTO `user_own_quote_collection` (`id`,`user_own_quote_id`,`collection_id`,`created_at`,`syncStatus`) VALUES (?,?,?,?,?)",
            link.id.takeIf { it != 0L }, link.user_own_quote_id.toString(), link.collection_id, link.created_at.toColumn(), link.syncStatus,
        )
    }

    /**
     * Calling it with 5 and 12 moves every link of collection 5 to 12 in one statement. Links
     * already on 12 stay as they were.
     */
    override fun updateCollectionId(oldCollectionId: Long, newCollectionId: Long) {
        __db.executeWrite("UPDATE user_own_quote_collection SET collection_id = ? WHERE collection_id = ?", newCollectionId, oldCollectionId)
    }

    /**
     * LIMIT 1 returns a single link even when the quote is in several collections. With no ORDER
     * BY, which link comes back is not fixed.
     */
    override fun findByOwnQuoteId(userOwnQuoteId: UUID): UserOwnQuoteCollectionEntity? =
        __db.queryRows("SELECT * FROM user_own_quote_collection WHERE user_own_quote_id = :userOwnQuoteId LIMIT 1", mapOf("userOwnQuoteId" to userOwnQuoteId.toString())) { it.toUserOwnQuoteCollectionEntity() }
            .firstOrNull()

    /**
     * The row is matched on the link's own id, and every other column is rewritten from the
     * entity.
     */
    override fun updateLink(link: UserOwnQuoteCollectionEntity) {
        __db.executeWrite(
            "UPDATE `user_own_quote_collection` SET `user_own_quote_id` = ?, `collection_id` = ?, `created_at` = ?, `syncStatus` = ? WHERE `id` = ?",
            link.user_own_quote_id.toString(), link.collection_id, link.created_at.toColumn(), link.syncStatus, link.id,
        )
    }

    override fun getByCollectionId(collectionId: Long): Flow<List<UserOwnQuoteCollectionEntity>> =
        __db.observeRows("user_own_quote_collection", "SELECT * FROM user_own_quote_collection WHERE collection_id = :collectionId", mapOf("collectionId" to collectionId)) { it.toUserOwnQuoteCollectionEntity() }

    override fun update(link: UserOwnQuoteCollectionEntity) = updateLink(link)

    override fun deleteAll() {
        __db.executeWrite("DELETE FROM user_own_quote_collection")
    }

    override fun observeByCollection(collectionId: Long): Flow<List<UserOwnQuoteCollectionEntity>> = getByCollectionId(collectionId)

    /**
     * The UUID is matched as text, the same form insert stores.
     */
    override fun observeByQuote(userQuoteId: UUID): Flow<List<UserOwnQuoteCollectionEntity>> =
        __db.observeRows("user_own_quote_collection", "SELECT * FROM user_own_quote_collection WHERE user_own_quote_id = :userQuoteId", mapOf("userQuoteId" to userQuoteId.toString())) { it.toUserOwnQuoteCollectionEntity() }

    /**
     * Every row matching the quote and collection pair is removed, so duplicate links for the same
     * pair all go at once.
     */
    override fun delete(userQuoteId: UUID, collectionId: Long) {
        __db.executeWrite("DELETE FROM user_own_quote_collection WHERE user_own_quote_id = ? AND collection_id = ?", userQuoteId.toString(), collectionId)
    }
}
