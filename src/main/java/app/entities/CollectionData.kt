package app.entities

import app.serializers.OffsetDateTimeSerializer
import java.time.OffsetDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A user collection row as stored in the synced user database. id 0 asks the store for a new id.
 */
@Serializable
data class CollectionData(
    @SerialName("id")
    val id: Long = 0L,

    @SerialName("name")
    val name: String,

    @SerialName("created_at")
    @Serializable(with = OffsetDateTimeSerializer::class)
    val createdAt: OffsetDateTime? = null,

    val syncStatus: String = "synced",

    @SerialName("user_app_id")
    val userAppId: Long? = null,
)
