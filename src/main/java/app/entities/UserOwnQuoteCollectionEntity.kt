/*
 * Serializable record linking a user_own_quote_id UUID to a numeric collection_id, plus a Long id
 * and optional creation time.
 */
package app.entities

import app.serializers.OffsetDateTimeSerializer
import app.serializers.UUIDSerializer
import java.time.OffsetDateTime
import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * id defaults to 0 and syncStatus to synced; both linked ids lack defaults and must be supplied.
 */
@Serializable
@SerialName("com.velmerel.supabase.entities.UserOwnQuoteCollectionEntity")
data class UserOwnQuoteCollectionEntity(
    @SerialName("id")
    val id: Long = 0,

    @SerialName("user_own_quote_id")
    @Serializable(with = UUIDSerializer::class)
    val user_own_quote_id: UUID,

    @SerialName("collection_id")
    val collection_id: Long,

    @SerialName("created_at")
    @Serializable(with = OffsetDateTimeSerializer::class)
    val created_at: OffsetDateTime? = null,

    val syncStatus: String = "synced"
)
