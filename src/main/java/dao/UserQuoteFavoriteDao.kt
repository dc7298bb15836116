package dao

import app.entities.UserQuoteFavoriteEntity
import kotlinx.coroutines.flow.Flow

/** Local copy of the user's favorite saved quotes (table user_quote_favorite). */
interface UserQuoteFavoriteDao {
    /** Favorites whose change is still waiting to be synced. */
    fun getPendingFavorites(): List<UserQuoteFavoriteEntity>
    /** Favorites with no pending change, which a full download may replace. */
    fun getStaleFavorites(): List<UserQuoteFavoriteEntity>
    fun removeFavorite(favorite: UserQuoteFavoriteEntity)
    fun insertFavorite(favorite: UserQuoteFavoriteEntity)
    fun getByUserQuoteId(userQuoteId: String): UserQuoteFavoriteEntity?
    fun update(favorite: UserQuoteFavoriteEntity)
    fun insert(favorite: UserQuoteFavoriteEntity)
    /** Number of favorites whose change is still waiting to be synced. */
    fun count(): Int
    /** The favorites waiting to be synced, re-emitted on every change. */
    fun getPending(): Flow<List<UserQuoteFavoriteEntity>>
    fun countPending(userQuoteId: String): Int
    fun delete(userQuoteId: String)
    /** Every row, re-emitted on every change. */
    fun getAll(): Flow<List<UserQuoteFavoriteEntity>>
    fun deleteAll()
}
