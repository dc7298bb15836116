/*
 * Serializable navigation target that carries a single id string.
 */
package quiz2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.velmerel.view.quiz.QuizStatsNavigation")
data class QuizStatsNavigation(
    val id: String
)
