/*
 * Room entity for one collections row: string id, name and creation time.
 */
package app.content

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = COLLECTIONS_TABLE)
data class CollectionEntity(
    @PrimaryKey val id: String,
    val name: String,
    @ColumnInfo(name = COLLECTIONS_DATE_COLUMN) val createdAt: Long
)
