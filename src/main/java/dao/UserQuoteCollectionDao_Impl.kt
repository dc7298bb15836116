/*
 * Stores the links between saved quotes and collections in user_quote_collection, where a quote id
 * is a String and a collection id is a Long. Several methods only forward: update calls
 * updateLink, insert calls insertQuoteCollection and observeByCollection returns
 * getByCollectionId, so each pair of interface names shares one statement. Flows come from
 * observeRows, which is given the table name with the query. One-off reads and writes go through
 * queryRows and executeWrite.
 */
package dao

import androidx.room.RoomDatabase
import kotlinx.coroutines.flow.Flow
import app.content.local.executeWrite
import app.content.local.queryRows
import app.entities.UserQuoteCollectionEntity

/** Implementation of [UserQuoteCollectionDao] in the form Room generates: each method runs its SQL. */
class UserQuoteCollectionDao_Impl(private val __db: RoomDatabase) : UserQuoteCollectionDao {

    /**
     * Rows with a NULL syncStatus are dropped along with the pending ones, since the comparison is
     * not true for NULL.
     */
    override fun fetchCollections(): List<UserQuoteCollectionEntity> =
        __db.queryRows("SELECT * FROM user_quote_collection WHERE syncStatus != 'pending'", emptyMap()) { it.toUserQuoteCollectionEntity() }

    /**
     * Deletes the row matching the link's numeric id. No other field of the link is read.
     */
    override fun syncCollection(link: UserQuoteCollectionEntity) {
        __db.executeWrite("DELETE FROM user_quote_collection WHERE id = ?", link.id)
    }

    override fun insertQuoteCollection(link: UserQuoteCollectionEntity) {
        // An id of 0 is bound as null rather than 0. For example, a new link built with id 0
        // inserts NULL for id, while id 5 inserts 5.
        __db.executeWrite(
            "INSERT INTO `user_quote_collection` (`id`,`user_quote_id`,`collection_id`,`created_at`,`syncStatus`) VALUES (?,?,?,?,?)",
            link.id.takeIf { it != 0L }, link.user_quote_id, link.collection_id, link.created_at.toColumn(), link.syncStatus,
        )
    }

    /**
     * Moves every link of the old collection in one statement. With links 4 and 9 in collection 3,
     * updateCollectionId(3, 8) leaves both in collection 8, and if no link has collection 3
     * nothing changes.
     */
    override fun updateCollectionId(oldCollectionId: Long, newCollectionId: Long) {
        __db.executeWrite("UPDATE user_quote_collection SET collection_id = ? WHERE collection_id = ?", newCollectionId, oldCollectionId)
    }

    /**
     * LIMIT 1 returns a single link even when the quote sits in several collections. The query has
     * no ORDER BY, so which of them comes back is not fixed. No match gives null.
     */
    override fun findByUserQuoteId(userQuoteId: String): UserQuoteCollectionEntity? =
        __db.queryRows("SELECT * FROM user_quote_collection WHERE user_quote_id = :userQuoteId LIMIT 1", mapOf("userQuoteId" to userQuoteId)) { it.toUserQuoteCollectionEntity() }
            .firstOrNull()

    override fun updateLink(link: UserQuoteCollectionEntity) {
        __db.executeWrite(
            "UPDATE `user_quote_collection` SET `user_quote_id` = ?, `collection_id` = ?, `created_at` = ?, `syncStatus` = ? WHERE `id` = ?",
            link.user_quote_id, link.collection_id, link.created_at.toColumn(), link.syncStatus, link.id,
        )
    }

    override fun getByCollectionId(collectionId: Long): Flow<List<UserQuoteCollectionEntity>> =
        __db.observeRows("user_quote_collection", "SELECT * FROM user_quote_collection WHERE collection_id = :collectionId", mapOf("collectionId" to collectionId)) { it.toUserQuoteCollectionEntity() }

    override fun update(link: UserQuoteCollectionEntity) = updateLink(link)

    override fun deleteAll() {
        __db.executeWrite("DELETE FROM user_quote_collection")
    }

    override fun observeByCollection(collectionId: Long): Flow<List<UserQuoteCollectionEntity>> = getByCollectionId(collectionId)

    override fun observeByQuote(userQuoteId: String): Flow<List<UserQuoteCollectionEntity>> =
        __db.observeRows("user_quote_collection", "SELECT * FROM user_quote_collection WHERE user_quote_id = :userQuoteId", mapOf("userQuoteId" to userQuoteId)) { it.toUserQuoteCollectionEntity() }

    override fun insert(link: UserQuoteCollectionEntity) = insertQuoteCollection(link)

    /**
     * Matches on both ids, so the quote's links to other collections stay. Every duplicate row for
     * the same pair is removed.
     */
    override fun delete(userQuoteId: String, collectionId: Long) {
        __db.executeWrite("DELETE FROM user_quote_collection WHERE user_quote_id = ? AND collection_id = ?", userQuoteId, collectionId)
    }
}
