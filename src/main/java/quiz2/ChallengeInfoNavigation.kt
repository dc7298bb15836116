/*
 * Serializable navigation route that carries one game type under a fixed serial name.
 */
package quiz2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.velmerel.view.quiz.ChallengeInfoNavigation")
data class ChallengeInfoNavigation(val gameType: GameType)
