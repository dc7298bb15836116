/*
 * Runs OwnDao's SQL on a RoomDatabase through the queryRows and executeWrite helpers. map turns
 * each favorites row into a FavoriteEntity.
 */
package app.content

import androidx.room.RoomDatabase
import app.content.local.executeWrite
import app.content.local.long
import app.content.local.queryRows
import app.content.local.string

/** Implementation of [OwnDao] in the form Room generates: each method runs its annotation's SQL. */
class OwnDao_Impl(private val __db: RoomDatabase) : OwnDao {

    /**
     * NULL columns become "" or 0, so a row with no placeholder reads back with the empty
     * placeholder.
     */
    private fun map(cursor: android.database.Cursor) = FavoriteEntity(
        id = cursor.string("id") ?: "",
        quote = cursor.string("quote") ?: "",
        date = cursor.long("date") ?: 0L,
        placeholder = cursor.string("placeholder") ?: "",
    )

    override fun insert(vararg favorites: FavoriteEntity) {
        // All favorites of one call are written in one transaction, so either every row is stored
        // or none is.
        __db.runInTransaction(Runnable {
            favorites.forEach {
                __db.executeWrite(
                    "INSERT OR REPLACE INTO `favorites` (`id`,`quote`,`date`,`placeholder`) VALUES (?,?,?,?)",
                    it.id, it.quote, it.date, it.placeholder,
                )
            }
        })
    }

    /**
     * COUNT returns one column, read by index. A result with no rows gives 0.
     */
    override fun count(): Long =
        __db.queryRows("SELECT COUNT(1) FROM favorites", emptyMap()) { it.getLong(0) }.firstOrNull() ?: 0L

    override fun getAll(): List<FavoriteEntity> =
        __db.queryRows("SELECT * FROM favorites ORDER BY date DESC", emptyMap(), ::map)

    override fun find(quote: String, placeholder: String): FavoriteEntity? =
        __db.queryRows(
            "SELECT * FROM favorites WHERE quote = :quote AND placeholder = :placeholder LIMIT 1",
            mapOf("quote" to quote, "placeholder" to placeholder),
            ::map,
        ).firstOrNull()

    /**
     * Deletes by id and text together, so every placeholder variant of that favorite is removed.
     */
    override fun delete(id: String, quote: String) {
        __db.executeWrite("DELETE FROM favorites WHERE id = ? AND quote = ?", id, quote)
    }
}
