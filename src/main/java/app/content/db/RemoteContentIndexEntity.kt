/*
 * Room row keyed by hash, holding a component id, categories string and two timestamps.
 */
package app.content.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "remote_content_index")
data class RemoteContentIndexEntity(
    @PrimaryKey
    val hash: String,
    val componentId: String,
    val categories: String,
    val createdAt: Long,
    val updatedAt: Long,
)
