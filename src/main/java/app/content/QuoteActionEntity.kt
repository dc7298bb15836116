package app.content

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Per-quote action counters: how often a quote was shared, disliked and read, with the time of the
 * latest change of each (0 = never).
 */
@Entity(tableName = "quote_actions")
data class QuoteActionEntity(
    @PrimaryKey val quoteId: String,
    val shared: Int = 0,
    val dislike: Int = 0,
    val read: Int = 0,
    val createdAt: Long = System.currentTimeMillis(),
    val shareUpdatedAt: Long = 0L,
    val readUpdatedAt: Long = 0L,
    val dislikeUpdatedAt: Long = 0L,
)
