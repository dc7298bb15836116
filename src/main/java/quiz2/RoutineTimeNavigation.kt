/*
 * Serializable navigation target carrying a Routine, which must itself be serializable for
 * encoding.
 */
package quiz2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import com.velmerel.model.Routine

@Serializable
@SerialName("com.velmerel.view.quiz.RoutineTimeNavigation")
class RoutineTimeNavigation(
    val routine: Routine
)
