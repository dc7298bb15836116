/*
 * Holds the immutable state of one journey round: the answers given, the current question index
 * and flags for sheets, buttons and timing. Getters derive the current question, progress and
 * completion from these fields.
 */
package journey.game

import app.journey.ActiveRound
import app.journey.JourneyAnswer
import app.journey.JourneyOption
import app.journey.JourneyQuestion
import app.journey.Revisit

data class JourneyGameState(
    val round: ActiveRound,
    val currentQuestionIndex: Int = 0,
    val answers: List<JourneyAnswer> = emptyList(),
    val selectedOption: JourneyOption? = null,
    val showResultSheet: Boolean = false,
    val showNextButton: Boolean = false,
    val isFinishingRound: Boolean = false,
    val timeRemaining: Float? = null,
    val stage: SessionSection = SessionSection.Round,
    val result: Revisit? = null,
    val showLeaveSheet: Boolean = false,
) {
    /**
     * The clamp maps an index past the end to the last question, but the round needs at least one
     * question.
     */
    val currentQuestion: JourneyQuestion
        get() = round.questions[currentQuestionIndex.coerceIn(0, round.questions.lastIndex)]
    val totalQuestions: Int
        get() = round.questions.size
    /**
     * With targetWrongAnswers 3 and one wrong answer this gives 2, and it never goes below 0.
     */
    val remainingQuestions: Int
        get() = (round.targetWrongAnswers - countWrongAnswers()).coerceAtLeast(0)
    val isRoundComplete: Boolean
        get() = remainingQuestions <= 0 || answers.size >= totalQuestions
    /**
     * Timed rounds show the time left, so 12 of 30 gives 0.4. Untimed rounds show the share
     * answered, so 3 of 10 gives 0.3.
     */
    val progress: Float
        get() = if (round.useTimer) {
            val total = round.timerDuration ?: 1
            val remaining = timeRemaining ?: total.toFloat()
            remaining / total
        } else {
            answers.size.toFloat() / totalQuestions
        }
    val isBeyondCurrentQuestion: Boolean
        get() = answers.size > currentQuestionIndex
    val isLastQuestion: Boolean
        get() = currentQuestionIndex == round.questions.lastIndex

    fun countWrongAnswers(): Int =
        answers.count { !it.isCorrect }
}
