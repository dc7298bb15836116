package dao

import app.entities.UserQuoteCollectionEntity
import kotlinx.coroutines.flow.Flow

/** Local links of saved quotes to collections (table user_quote_collection). */
interface UserQuoteCollectionDao {
    /** Links with no pending change, which a full download may replace. */
    fun fetchCollections(): List<UserQuoteCollectionEntity>
    /** Removes the link from the local copy. */
    fun syncCollection(link: UserQuoteCollectionEntity)
    fun insertQuoteCollection(link: UserQuoteCollectionEntity)
    /** Moves every link of collection [oldCollectionId] to [newCollectionId]. */
    fun updateCollectionId(oldCollectionId: Long, newCollectionId: Long)
    fun findByUserQuoteId(userQuoteId: String): UserQuoteCollectionEntity?
    fun updateLink(link: UserQuoteCollectionEntity)
    /** The links of one collection, re-emitted on every change. */
    fun getByCollectionId(collectionId: Long): Flow<List<UserQuoteCollectionEntity>>
    fun update(link: UserQuoteCollectionEntity)
    fun deleteAll()
    fun observeByCollection(collectionId: Long): Flow<List<UserQuoteCollectionEntity>>
    /** The links of one quote, re-emitted on every change. */
    fun observeByQuote(userQuoteId: String): Flow<List<UserQuoteCollectionEntity>>
    fun insert(link: UserQuoteCollectionEntity)
    /** Removes the quote from the collection. */
    fun delete(userQuoteId: String, collectionId: Long)
}
