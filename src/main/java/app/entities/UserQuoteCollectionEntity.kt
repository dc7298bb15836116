package app.entities

import app.serializers.OffsetDateTimeSerializer
import kotlinx.serialization.Serializable
import java.time.OffsetDateTime

/**
 * Links a user quote to a collection the user added it to.
 */
@Serializable
data class UserQuoteCollectionEntity(
    val id: Long = 0L,
    val user_quote_id: String,
    val collection_id: Long,
    @Serializable(with = OffsetDateTimeSerializer::class)
    val created_at: OffsetDateTime? = null,

    val syncStatus: String = "synced"
)
