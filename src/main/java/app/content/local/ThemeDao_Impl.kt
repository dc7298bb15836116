package app.content.local

import androidx.room.RoomDatabase

/**
 * Implementation of [ThemeDao] in the form Room generates: each method runs the SQL of its @Query.
 */
class ThemeDao_Impl(private val __db: RoomDatabase) : ThemeDao {
    override fun getSections(language: String): List<SectionEntity> =
        __db.queryRows("SELECT * FROM Sections WHERE language = :language ORDER BY sortOrder", mapOf("language" to language)) { SectionEntity(id = it.long("id") ?: 0L, name = it.string("name") ?: "", language = it.string("language") ?: "", sortOrder = (it.long("sortOrder") ?: 0L).toInt()) }
}
