/*
 * Holds the review screen's answers and counts; success and total are derived from items only when
 * constructed.
 */
package app.quiz.review

import quiz2.AnswerStatus

data class QuizReviewState(
    val items: List<QuizAnswer> = emptyList(),
    val success: Int            = items.count { it.result == AnswerStatus.Success },
    val total: Int              = items.size,
    val isLoading: Boolean      = true,
    val isFirstQuiz: Boolean    = true,
)
