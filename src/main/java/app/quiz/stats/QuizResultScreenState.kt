/*
 * Immutable snapshot for the quiz result screen: answer counts, averages, recent-day history and
 * attempt count.
 */
package app.quiz.stats

data class QuizResultScreenState(
    val total: Int = 0,
    val success: Int = 0,
    val userAverage: Int = 7,
    val previousUserAverage: Int = 0,
    val globalAverage: Int = 7,
    val history: List<Boolean> = listOf(false, false, false, false, false),
    val performedQuiz: Int = 1
)
