/*
 * Room entity for the Sections table: a named section in one language, with sortOrder giving its
 * position and id assigned by SQLite.
 */
package app.content.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "Sections")
data class SectionEntity(
    @PrimaryKey(autoGenerate = true)
    var id: Long,
    @ColumnInfo(name = "name")
    val name: String,
    @ColumnInfo(name = "language")
    val language: String,
    @ColumnInfo(name = "sortOrder")
    val sortOrder: Int,
)
