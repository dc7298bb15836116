package dao

import app.entities.UserOwnQuoteCollectionEntity
import java.util.UUID
import kotlinx.coroutines.flow.Flow

/** Local links of own quotes to collections (table user_own_quote_collection). */
interface UserOwnQuoteCollectionDao {
    /** Links with no pending change, which a full download may replace. */
    fun fetchCollectionLinks(): List<UserOwnQuoteCollectionEntity>
    /** Removes the link from the local copy. */
    fun syncCollectionLink(link: UserOwnQuoteCollectionEntity)
    fun insert(link: UserOwnQuoteCollectionEntity)
    /** Moves every link of collection [oldCollectionId] to [newCollectionId]. */
    fun updateCollectionId(oldCollectionId: Long, newCollectionId: Long)
    fun findByOwnQuoteId(userOwnQuoteId: UUID): UserOwnQuoteCollectionEntity?
    fun updateLink(link: UserOwnQuoteCollectionEntity)
    /** The links of one collection, re-emitted on every change. */
    fun getByCollectionId(collectionId: Long): Flow<List<UserOwnQuoteCollectionEntity>>
    fun update(link: UserOwnQuoteCollectionEntity)
    fun deleteAll()
    fun observeByCollection(collectionId: Long): Flow<List<UserOwnQuoteCollectionEntity>>
    /** The links of one quote, re-emitted on every change. */
    fun observeByQuote(userQuoteId: UUID): Flow<List<UserOwnQuoteCollectionEntity>>
    /** Removes the quote from the collection. */
    fun delete(userQuoteId: UUID, collectionId: Long)
}
