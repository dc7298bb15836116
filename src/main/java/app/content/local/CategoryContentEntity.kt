package app.content.local

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Links a category to a Content row (by its internalId); sortOrder orders a category's quotes.
 */
@Entity(tableName = "CategoryContent", primaryKeys = ["categoryId", "contentId"])
data class CategoryContentEntity(
    @ColumnInfo("categoryId") val categoryId: String,
    @ColumnInfo("contentId") val contentId: Long,
    @ColumnInfo("sortOrder") val sortOrder: Int,
)
