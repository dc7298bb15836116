package app.journey

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A stored journey question. [solution] and [tray] are optional and default to empty.
 */
@Serializable
@SerialName("com.velmerel.journey.StoredJourneyQuestion")
data class StoredJourneyQuestion(
    val mechanic: String,
    val wordId: String,
    val prompt: String,
    val optionIds: List<String>,
    val optionTexts: List<String>,
    val solution: String = "",
    val tray: String = "",
)
