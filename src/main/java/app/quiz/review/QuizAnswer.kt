package app.quiz.review

import model.VocabularyState
import quiz2.AnswerStatus

/**
 * The host uses quizSuccessState in place of quizState whenever its ignore flag is true.
 */
data class QuizAnswer(
    val quizState: VocabularyState,
    val quizSuccessState: VocabularyState,
    val result: AnswerStatus
) {
    /** The option the player picked. */
    val answer: VocabularyState
        get() = quizState

    /** The right option of the question. */
    val correctAnswer: VocabularyState
        get() = quizSuccessState
}
