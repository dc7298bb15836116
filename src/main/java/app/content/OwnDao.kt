/*
 * Declares the queries of the favorites table. OwnDao_Impl runs the same SQL.
 */
package app.content

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/** The favorite quotes (favorites table). */
@Dao
interface OwnDao {
    /**
     * A favorite with the same id and placeholder replaces the stored one, since those two columns
     * form the primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg favorites: FavoriteEntity)

    @Query("SELECT COUNT(1) FROM favorites")
    fun count(): Long

    @Query("SELECT * FROM favorites ORDER BY date DESC")
    fun getAll(): List<FavoriteEntity>

    /**
     * Matches on text and placeholder, not on id. Returns null when nothing matches.
     */
    @Query("SELECT * FROM favorites WHERE quote = :quote AND placeholder = :placeholder LIMIT 1")
    fun find(quote: String, placeholder: String): FavoriteEntity?

    @Query("DELETE FROM favorites WHERE id = :id AND quote = :quote")
    fun delete(id: String, quote: String)
}
