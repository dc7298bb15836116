/*
 * Serializable record pairing a UUID id with an optional creation time, each encoded by its own
 * custom serializer.
 */
package app.entities

import app.serializers.OffsetDateTimeSerializer
import app.serializers.UUIDSerializer
import java.time.OffsetDateTime
import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Omitting id yields a fresh random UUID per instance.
 */
@Serializable
@SerialName("com.velmerel.supabase.entities.UserGlobalEntity")
data class UserGlobalEntity(
    @Serializable(with = UUIDSerializer::class)
    val id: UUID = UUID.randomUUID(),
    @SerialName("created_at") @Serializable(with = OffsetDateTimeSerializer::class)
    val created_at: OffsetDateTime? = null
)
