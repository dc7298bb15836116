/*
 * Reads and writes the user_own_quote_favorite table on the given RoomDatabase. The favorite's own
 * id is bound as a Long, and the linked own quote's UUID is bound as a string. Reads split the
 * rows on syncStatus: fetchItems takes rows that are not 'pending', while count, countPending and
 * getPending take only 'pending' ones, so the two sets never share a row. getPending and getAll
 * hand back flows, and the other methods return the result of a single query or write.
 */
package dao

import androidx.room.RoomDatabase
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.Callable
import androidx.room.CoroutinesRoom
import app.content.local.executeWrite
import app.content.local.queryRows
import app.entities.UserOwnQuoteFavoriteEntity
import java.util.UUID

/** Implementation of [UserOwnQuoteFavoriteDao] in the form Room generates: each method runs its SQL. */
class UserOwnQuoteFavoriteDao_Impl(private val __db: RoomDatabase) : UserOwnQuoteFavoriteDao {

    override fun fetchItems(): List<UserOwnQuoteFavoriteEntity> =
        __db.queryRows("SELECT * FROM user_own_quote_favorite WHERE syncStatus != 'pending'", emptyMap()) { it.toUserOwnQuoteFavoriteEntity() }

    override fun removeItem(favorite: UserOwnQuoteFavoriteEntity) {
        // Deletes by the favorite's own numeric id, not by user_own_quote_id. deleteByOwnQuoteId
        // clears every favorite of one quote.
        __db.executeWrite("DELETE FROM user_own_quote_favorite WHERE id = ?", favorite.id)
    }

    override fun insert(favorite: UserOwnQuoteFavoriteEntity) {
        // An id of 0 is bound as null instead of 0, so 0 means the favorite has no id of its own
        // yet. For example, id 0 binds NULL and id 12 binds 12.
        __db.executeWrite(
            "INSERT INTO `user_own_quote_favorite` (`id`,`user_own_quote_id`,`created_at`,`syncStatus`) VALUES (?,?,?,?)",
            favorite.id.takeIf { it != 0L }, favorite.user_own_quote_id.toString(), favorite.created_at.toColumn(), favorite.syncStatus,
        )
    }

    override fun getByUserOwnQuoteId(userOwnQuoteId: UUID): UserOwnQuoteFavoriteEntity? =
        __db.queryRows("SELECT * FROM user_own_quote_favorite WHERE user_own_quote_id = :userOwnQuoteId LIMIT 1", mapOf("userOwnQuoteId" to userOwnQuoteId.toString())) { it.toUserOwnQuoteFavoriteEntity() }
            .firstOrNull()

    override fun update(favorite: UserOwnQuoteFavoriteEntity) {
        __db.executeWrite(
            "UPDATE `user_own_quote_favorite` SET `user_own_quote_id` = ?, `created_at` = ?, `syncStatus` = ? WHERE `id` = ?",
            favorite.user_own_quote_id.toString(), favorite.created_at.toColumn(), favorite.syncStatus, favorite.id,
        )
    }

    /**
     * COUNT(*) with no GROUP BY always yields exactly one row, so first() always has a row to
     * take, and an empty table gives 0.
     */
    override fun count(): Int =
        __db.queryRows("SELECT COUNT(*) FROM user_own_quote_favorite WHERE syncStatus = 'pending'", emptyMap()) { it.getInt(0) }.first()

    /**
     * CoroutinesRoom.createFlow runs the Callable again whenever Room reports that
     * user_own_quote_favorite changed, and emits the new list. The false argument means the query
     * is not wrapped in a transaction.
     */
    override fun getPending(): Flow<List<UserOwnQuoteFavoriteEntity>> =
        CoroutinesRoom.createFlow(__db, false, arrayOf("user_own_quote_favorite"), Callable {
            __db.queryRows("SELECT * FROM user_own_quote_favorite WHERE syncStatus = 'pending'", emptyMap()) { it.toUserOwnQuoteFavoriteEntity() }
        })

    /**
     * Counts every pending row for that quote, so duplicate rows each add one to the result.
     */
    override fun countPending(userOwnQuoteId: UUID): Int =
        __db.queryRows(
            "SELECT COUNT(*) FROM user_own_quote_favorite WHERE syncStatus = 'pending' AND user_own_quote_id = :userOwnQuoteId",
            mapOf("userOwnQuoteId" to userOwnQuoteId.toString()),
        ) { it.getInt(0) }.first()

    /**
     * Removes every favorite of the quote whatever its syncStatus, pending rows included.
     */
    override fun deleteByOwnQuoteId(userOwnQuoteId: UUID) {
        __db.executeWrite("DELETE FROM user_own_quote_favorite WHERE user_own_quote_id = ?", userOwnQuoteId.toString())
    }

    override fun getAll(): Flow<List<UserOwnQuoteFavoriteEntity>> =
        __db.observeRows("user_own_quote_favorite", "SELECT * FROM user_own_quote_favorite", emptyMap()) { it.toUserOwnQuoteFavoriteEntity() }

    override fun deleteAll() {
        __db.executeWrite("DELETE FROM user_own_quote_favorite")
    }
}
