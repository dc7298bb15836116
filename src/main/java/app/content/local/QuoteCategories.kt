/*
 * Query result that pairs a quote with its categories, which are packed into one string column.
 */
package app.content.local

import androidx.room.ColumnInfo

data class QuoteCategories(
    @ColumnInfo("quote")
    val quote: String,

    @ColumnInfo(name = "categories")
    val categories: String,
)
