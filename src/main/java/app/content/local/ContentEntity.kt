/*
 * Room entity for the Content table, where SQLite assigns internalId on insert when it is given 0.
 * CategoryContent rows reference content through internalId, not the string id.
 */
package app.content.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "Content")
data class ContentEntity(
    @PrimaryKey(autoGenerate = true)
    var internalId: Long, // Auto-generated primary key
    @ColumnInfo("id")
    val id: String,
    @ColumnInfo("quote")
    val quote: String,
    @ColumnInfo("publishedAt")
    val publishedAt: Long?,
)
