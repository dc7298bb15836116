/*
 * Serializable record of a queued operation, holding its type, target entity, parameter string,
 * retry count and status.
 */
package app.entities

import app.serializers.OffsetDateTimeSerializer
import app.serializers.UUIDSerializer
import java.time.OffsetDateTime
import java.util.UUID
import kotlinx.serialization.Serializable

/**
 * If id or created_at is omitted, construction or decoding fills in a fresh random UUID and the
 * current time; status starts as "pending" and retry_count at zero.
 */
@Serializable
data class PendingOperationEntity(
    @Serializable(with = UUIDSerializer::class)
    val id: UUID = UUID.randomUUID(),
    val operationType: String,
    val entityType: String,
    val entityId: String? = null, // ID of the entity being operated on
    val parameters: String,
    @Serializable(with = OffsetDateTimeSerializer::class)
    val created_at: OffsetDateTime = OffsetDateTime.now(),
    val retry_count: Int = 0,
    @Serializable(with = OffsetDateTimeSerializer::class)
    val last_retry_at: OffsetDateTime? = null,
    val status: String = "pending"
)
