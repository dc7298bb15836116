package app.entities

import app.serializers.LocalDateSerializer
import app.serializers.OffsetDateTimeSerializer
import app.serializers.UUIDSerializer
import java.time.LocalDate
import java.time.OffsetDateTime
import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The user's row for this app in the user_app table: the premium dates (ISO-8601 text) and the
 * streaks JSON. Absent keys take the defaults.
 */
@Serializable
@SerialName("com.velmerel.supabase.entities.UserApp")
data class UserApp(
    val id: Long = 0,

    @SerialName("user_id")
    @Serializable(with = UUIDSerializer::class)
    val userId: UUID? = null,

    @SerialName("app_id")
    val appId: Long = 0,

    @SerialName("premium_start")
    @Serializable(with = LocalDateSerializer::class)
    val purchaseDate: LocalDate? = null,

    @SerialName("premium_end")
    @Serializable(with = LocalDateSerializer::class)
    val updatedAt: LocalDate? = null,

    @SerialName("premium_trial_end")
    @Serializable(with = LocalDateSerializer::class)
    val premiumExpiresAt: LocalDate? = null,

    val streaks: String? = null,

    @SerialName("created_at")
    @Serializable(with = OffsetDateTimeSerializer::class)
    val created_at: OffsetDateTime? = null,
)
