package app.quiz.review

import model.VocabularyState
import quiz2.AnswerStatus

/**
 * The host uses quoteSuccessState in place of quoteState whenever its ignore flag is true.
 */
data class QuizAnswer(
    val quoteState: VocabularyState,
    val quoteSuccessState: VocabularyState,
    val result: AnswerStatus
)
