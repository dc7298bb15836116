package dao

import app.entities.UserOwnQuoteFavoriteEntity
import java.util.UUID
import kotlinx.coroutines.flow.Flow

/** Local copy of the user's favorite own quotes (table user_own_quote_favorite). */
interface UserOwnQuoteFavoriteDao {
    /** Favorites with no pending change, which a full download may replace. */
    fun fetchItems(): List<UserOwnQuoteFavoriteEntity>
    fun removeItem(favorite: UserOwnQuoteFavoriteEntity)
    fun insert(favorite: UserOwnQuoteFavoriteEntity)
    fun getByUserOwnQuoteId(userOwnQuoteId: UUID): UserOwnQuoteFavoriteEntity?
    fun update(favorite: UserOwnQuoteFavoriteEntity)
    /** Number of favorites whose change is still waiting to be synced. */
    fun count(): Int
    /** The favorites waiting to be synced, re-emitted on every change. */
    fun getPending(): Flow<List<UserOwnQuoteFavoriteEntity>>
    fun countPending(userOwnQuoteId: UUID): Int
    fun deleteByOwnQuoteId(userOwnQuoteId: UUID)
    /** Every row, re-emitted on every change. */
    fun getAll(): Flow<List<UserOwnQuoteFavoriteEntity>>
    fun deleteAll()
}
