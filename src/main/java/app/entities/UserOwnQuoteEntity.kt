package app.entities

import app.serializers.UUIDSerializer
import app.serializers.OffsetDateTimeSerializer
import kotlinx.serialization.Serializable
import java.time.OffsetDateTime
import java.util.UUID

/**
 * Quote that the user writes himself (only the quote text).
 */

@Serializable
data class UserOwnQuoteEntity(
    @Serializable(with = UUIDSerializer::class)
    val id: java.util.UUID = java.util.UUID.randomUUID(),
    val content: String = "",
    @Serializable(with = OffsetDateTimeSerializer::class)
    val created_at: OffsetDateTime? = null,
    val syncStatus: String = "synced",
    val user_app_id: Long,
)
