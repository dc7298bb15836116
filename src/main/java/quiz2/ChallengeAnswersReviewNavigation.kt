/*
 * A serializable navigation target carrying an id, with a fixed serial name.
 */
package quiz2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.velmerel.view.quiz.ChallengeAnswersReviewNavigation")
data class ChallengeAnswersReviewNavigation(
    val id: String
)
