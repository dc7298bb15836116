package dao

import app.entities.UserQuoteFavoriteEntity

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
}
