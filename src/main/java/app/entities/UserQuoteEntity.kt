/*
 * Holds one user quote row for kotlinx.serialization, where custom serializers read and write
 * quote_id as a UUID and created_at as an OffsetDateTime. Only id, quote_id and user_app_id must
 * be passed in.
 */
package app.entities

import app.serializers.OffsetDateTimeSerializer
import app.serializers.UUIDSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.time.OffsetDateTime
import java.util.UUID

/**
 * The fixed SerialName keeps the serialized type name the same even if this class is renamed or
 * moved.
 */
@Serializable
@SerialName("com.velmerel.supabase.entities.UserQuoteEntity")
data class UserQuoteEntity(
    val id: String,

    @Serializable(with = UUIDSerializer::class)
    val quote_id: UUID,

    val content: String = "",

    @Serializable(with = OffsetDateTimeSerializer::class)
    val created_at: OffsetDateTime? = null,

    val syncStatus: String = "synced",

    val user_app_id: Long
)
