/*
 * Holds one immutable snapshot of the quiz screen, and its defaults describe an empty session
 * whose current index, -1, matches no entry in pages.
 */
package practice.quiz

import quiz2.GameType
import quiz2.QuizPage

data class QuizScreenState(

    val id: String = "",
    val current: Int = -1,
    val pages: List<QuizPage> = emptyList(),

    val finishQuiz: Boolean = false,

    val currentGameType: GameType = GameType.GuessTheWord,
    val resolvedGameType: GameType = GameType.GuessTheWord,
    val isShuffleGame: Boolean = false,
    val showPaywallForKeepPracticing: Boolean = false,
    val isKeepPracticingMode: Boolean = false,
    val wordVoicePreload: Boolean = false,

    ) {
    /**
     * The computed properties only re-expose stored fields: isFinished returns finishQuiz, and
     * sessionId and result both return id.
     */
    val isFinished: Boolean
        get() = finishQuiz

    /** Id of the stored quiz session; the stats and review routes carry it. */
    val sessionId: String
        get() = id

    val result: String
        get() = id
}
