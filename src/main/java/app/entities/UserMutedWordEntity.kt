/*
 * Serializable muted-word record keyed to a numeric user_app_id; its UUID and timestamp go through
 * custom serializers.
 */
package app.entities

import app.serializers.OffsetDateTimeSerializer
import app.serializers.UUIDSerializer
import java.time.OffsetDateTime
import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only type and user_app_id lack defaults, so both must be supplied; syncStatus otherwise starts
 * as synced.
 */
@Serializable
@SerialName("com.velmerel.supabase.entities.UserMutedWordEntity")
data class UserMutedWordEntity(
    @SerialName("id")
    @Serializable(with = UUIDSerializer::class)
    val id: UUID = UUID.randomUUID(),

    val content: String = "",

    val type: String,

    val source: String? = null,

    @SerialName("created_at")
    @Serializable(with = OffsetDateTimeSerializer::class)
    val created_at: OffsetDateTime? = null,

    @SerialName("user_app_id")
    val user_app_id: Long,

    val syncStatus: String = "synced"
)
