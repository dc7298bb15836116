/*
 * Room row storing one nullable string value per quote id.
 */
package app.content.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "content_metadata")
data class MetadataEntity(
    @PrimaryKey
    val quoteId: String,
    val value: String?,
)
