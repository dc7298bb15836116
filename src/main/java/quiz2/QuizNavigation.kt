/*
 * Serializable singleton whose fixed serial name keeps its encoded type tag independent of the
 * class name.
 */
package quiz2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.velmerel.view.quiz.QuizNavigation")
data object QuizNavigation
