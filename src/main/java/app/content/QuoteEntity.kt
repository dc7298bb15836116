/*
 * Room entity for a quote; the index on the text column backs QuoteDao.findByQuote lookups.
 */
package app.content

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = QUOTES_TABLE, indices = [Index(value = [QUOTES_QUOTE_COLUMN])])
data class QuoteEntity(
    @PrimaryKey val id: String = "",
    @ColumnInfo(name = QUOTES_QUOTE_COLUMN) val quote: String,
    val lost: Boolean = false
)
