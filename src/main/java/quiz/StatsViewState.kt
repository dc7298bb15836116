/*
 * Holds an immutable snapshot of the stats screen, with zero counts and the current streak until
 * the first load replaces them.
 */
package quiz

import quiz2.QuizSummary
import streaks.Streak
import streaks.StreaksManager

data class StatsViewState(
    val streak: Streak = StreaksManager.streak,
    val readQuotes: Int = 0,
    val favoriteQuotes: Int = 0,
    val collectionQuotes: Int = 0,
    val quizSummaries: List<QuizSummary> = emptyList(),
    val score: Int = 0,
    val percentile: Int = 0
)
