/*
 * Room entity for one row of the Categories table, where slug has a unique index so no two
 * categories can share a slug.
 */
package app.content.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "Categories",
    indices = [Index(value = ["slug"], unique = true)]
)
/**
 * Only updatedAt is nullable, so a category may have no update time; all other columns are NOT
 * NULL.
 */
data class CategoryEntity(
    @PrimaryKey val id: String,
    @ColumnInfo("slug") val slug: String,
    @ColumnInfo("name") val name: String,
    @ColumnInfo("picture") val picture: String,
    @ColumnInfo("pictureType") val pictureType: String,
    @ColumnInfo("isFree") val isFree: String,
    @ColumnInfo("language") val language: String,
    @ColumnInfo("createdAt") val createdAt: Long,
    @ColumnInfo("updatedAt") val updatedAt: Long?
)
