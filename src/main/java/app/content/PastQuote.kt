package app.content

import androidx.room.Entity

/** A quote shown in the past, with the name placeholder it was shown with. */
@Entity(tableName = "past_quotes", primaryKeys = ["quoteId", "placeholderName"])
data class PastQuote(
    val quoteId: String,
    val placeholderName: String = "",
    val createdAt: Long = System.currentTimeMillis(),
)
