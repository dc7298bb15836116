/*
 * Serializable holder of a private id, readable only inside the class, under a fixed serial name.
 */
package quiz2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.velmerel.view.quiz.QuizAnswersReviewNavigation")
data class QuizAnswersReviewNavigation(private val id: String)
