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
)
