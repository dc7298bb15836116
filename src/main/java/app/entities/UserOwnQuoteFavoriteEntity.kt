package app.entities

import app.serializers.UUIDSerializer
import app.serializers.OffsetDateTimeSerializer
import kotlinx.serialization.Serializable
import java.time.OffsetDateTime
import java.util.UUID

/**
 * Marks a quote the user wrote as favorite.
 */
@Serializable
data class UserOwnQuoteFavoriteEntity(
    val id: Long = 0L,
    @Serializable(with = UUIDSerializer::class)
    val user_own_quote_id: UUID,
    @Serializable(with = OffsetDateTimeSerializer::class)
    val created_at: OffsetDateTime? = null,
    val syncStatus: String = "synced"
)
