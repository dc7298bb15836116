/*
 * Snapshot of a running challenge; it starts at index -1 with lives -1, 60f seconds remaining and
 * a score of 0.
 */
package challenge

import quiz2.GameType

data class ChallengeScreenState(
    val id: String = "",
    val current: Int = -1,
    val pages: List<Any> = emptyList(),
    val finishQuiz: Boolean = false,
    val currentGameType: GameType = GameType.Sprint,
    val lives: Int = -1,
    val timeRemaining: Float = 60f,
    val score: Int = 0,
    val gameType: GameType = GameType.Sprint
)
