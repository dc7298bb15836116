/*
 * Reads the sections of one language, ordered by their sortOrder.
 */
package app.content.local

import androidx.room.Dao
import androidx.room.Query

@Dao
interface ThemeDao {
    @Query("SELECT * FROM Sections WHERE language = :language ORDER BY sortOrder")
    fun getSections(language: String): List<SectionEntity>
}
