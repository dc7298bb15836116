/*
 * Serializable app record whose creation time is encoded by a custom serializer.
 */
package app.entities

import app.serializers.OffsetDateTimeSerializer
import java.time.OffsetDateTime
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding accepts missing keys.
 */
@Serializable
data class AppEntity(
    val id: Long = 0,
    val name: String? = null,
    @Serializable(with = OffsetDateTimeSerializer::class)
    val created_at: OffsetDateTime? = null
)
