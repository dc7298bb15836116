/*
 * Room row recording, per quote id, its origin, source, content index and creation timestamp.
 */
package app.content.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "remote_content")
data class RemoteContentEntity(
    @PrimaryKey
    val quoteId: String,
    val origin: String,
    val source: String,
    val contentIndex: String,
    val createdAt: Long,
)
