package dao

import app.entities.UserOwnQuoteFavoriteEntity
import java.util.UUID

/** Local copy of the user's favorite own quotes (table user_own_quote_favorite). */
interface UserOwnQuoteFavoriteDao {
    /** Favorites with no pending change, which a full download may replace. */
    fun fetchItems(): List<UserOwnQuoteFavoriteEntity>
    fun removeItem(favorite: UserOwnQuoteFavoriteEntity)
    fun insert(favorite: UserOwnQuoteFavoriteEntity)
    fun getByUserOwnQuoteId(userOwnQuoteId: UUID): UserOwnQuoteFavoriteEntity?
    fun update(favorite: UserOwnQuoteFavoriteEntity)
}
