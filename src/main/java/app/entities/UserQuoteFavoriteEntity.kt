/*
 * Holds one favorite mark on a user quote. Its user_quote_id is a String, the same type as
 * UserQuoteEntity.id.
 */
package app.entities

import app.serializers.OffsetDateTimeSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.time.OffsetDateTime

/**
 * With id defaulting to 0 and created_at to null, a favorite can be built from user_quote_id
 * alone.
 */
@Serializable
@SerialName("com.velmerel.supabase.entities.UserQuoteFavoriteEntity")
data class UserQuoteFavoriteEntity(
    val id: Long = 0,

    val user_quote_id: String,

    @Serializable(with = OffsetDateTimeSerializer::class)
    val created_at: OffsetDateTime? = null,

    val syncStatus: String = "synced",
)
