/*
 * Reads and writes user_quote_favorite on the given RoomDatabase; each row has a numeric id and
 * links to a saved quote by its String user_quote_id. getPendingFavorites and getStaleFavorites
 * split the rows on syncStatus = 'pending'. count, countPending and getPending work on the pending
 * side, and getPending does so by wrapping getPendingFavorites in a Room flow. insert forwards to
 * insertFavorite.
 */
package dao

import androidx.room.RoomDatabase
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.Callable
import androidx.room.CoroutinesRoom
import app.content.local.executeWrite
import app.content.local.queryRows
import app.entities.UserQuoteFavoriteEntity

/** Implementation of [UserQuoteFavoriteDao] in the form Room generates: each method runs its SQL. */
class UserQuoteFavoriteDao_Impl(private val __db: RoomDatabase) : UserQuoteFavoriteDao {

    /**
     * A row with a NULL syncStatus appears neither here nor in getStaleFavorites, because both
     * comparisons are not true for NULL.
     */
    override fun getPendingFavorites(): List<UserQuoteFavoriteEntity> =
        __db.queryRows("SELECT * FROM user_quote_favorite WHERE syncStatus = 'pending'", emptyMap()) { it.toUserQuoteFavoriteEntity() }

    override fun getStaleFavorites(): List<UserQuoteFavoriteEntity> =
        __db.queryRows("SELECT * FROM user_quote_favorite WHERE syncStatus != 'pending'", emptyMap()) { it.toUserQuoteFavoriteEntity() }

    override fun removeFavorite(favorite: UserQuoteFavoriteEntity) {
        __db.executeWrite("DELETE FROM user_quote_favorite WHERE id = ?", favorite.id)
    }

    override fun insertFavorite(favorite: UserQuoteFavoriteEntity) {
        // An id of 0 is bound as null instead of 0. For example, id 0 inserts NULL for id and id 3
        // inserts 3.
        __db.executeWrite(
            "INSERT INTO `user_quote_favorite` (`id`,`user_quote_id`,`created_at`,`syncStatus`) VALUES (?,?,?,?)",
            favorite.id.takeIf { it != 0L }, favorite.user_quote_id, favorite.created_at.toColumn(), favorite.syncStatus,
        )
    }

    /**
     * Returns null when the quote has no favorite. If there are several rows for one quote, LIMIT
     * 1 picks one without a fixed order.
     */
    override fun getByUserQuoteId(userQuoteId: String): UserQuoteFavoriteEntity? =
        __db.queryRows("SELECT * FROM user_quote_favorite WHERE user_quote_id = :userQuoteId LIMIT 1", mapOf("userQuoteId" to userQuoteId)) { it.toUserQuoteFavoriteEntity() }
            .firstOrNull()

    override fun update(favorite: UserQuoteFavoriteEntity) {
        __db.executeWrite(
            "UPDATE `user_quote_favorite` SET `user_quote_id` = ?, `created_at` = ?, `syncStatus` = ? WHERE `id` = ?",
            favorite.user_quote_id, favorite.created_at.toColumn(), favorite.syncStatus, favorite.id,
        )
    }

    override fun insert(favorite: UserQuoteFavoriteEntity) = insertFavorite(favorite)

    /**
     * COUNT(*) without GROUP BY gives exactly one row, so first() succeeds, and an empty table
     * yields 0.
     */
    override fun count(): Int =
        __db.queryRows("SELECT COUNT(*) FROM user_quote_favorite WHERE syncStatus = 'pending'", emptyMap()) { it.getInt(0) }.first()

    /**
     * Room runs getPendingFavorites again each time user_quote_favorite is reported changed and
     * emits the new list. The false argument means the query runs outside a transaction.
     */
    override fun getPending(): Flow<List<UserQuoteFavoriteEntity>> =
        CoroutinesRoom.createFlow(__db, false, arrayOf("user_quote_favorite"), Callable { getPendingFavorites() })

    override fun countPending(userQuoteId: String): Int =
        __db.queryRows(
            "SELECT COUNT(*) FROM user_quote_favorite WHERE syncStatus = 'pending' AND user_quote_id = :userQuoteId",
            mapOf("userQuoteId" to userQuoteId),
        ) { it.getInt(0) }.first()

    /**
     * Removes every favorite row for the quote, pending or not.
     */
    override fun delete(userQuoteId: String) {
        __db.executeWrite("DELETE FROM user_quote_favorite WHERE user_quote_id = ?", userQuoteId)
    }

    override fun getAll(): Flow<List<UserQuoteFavoriteEntity>> =
        __db.observeRows("user_quote_favorite", "SELECT * FROM user_quote_favorite", emptyMap()) { it.toUserQuoteFavoriteEntity() }

    override fun deleteAll() {
        __db.executeWrite("DELETE FROM user_quote_favorite")
    }
}
