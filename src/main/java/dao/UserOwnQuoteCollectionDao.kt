package dao

import app.entities.UserOwnQuoteCollectionEntity
import java.util.UUID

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
}
