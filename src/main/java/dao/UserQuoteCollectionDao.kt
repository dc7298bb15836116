package dao

import app.entities.UserQuoteCollectionEntity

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
}
