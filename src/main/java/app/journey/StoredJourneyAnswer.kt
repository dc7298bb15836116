package app.journey

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One recorded JOURNEY answer: the player's choice for the question at [questionIndex].
 */
@Serializable
@SerialName("com.velmerel.journey.StoredJourneyAnswer")
data class StoredJourneyAnswer(
    val questionIndex: Int,
    /** The picked id, or null when none is stored. */
    val pickedId: String? = null,
    val isCorrect: Boolean,
)
