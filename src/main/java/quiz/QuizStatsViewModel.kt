/*
 * Gathers reading, favorites, collection, streak and quiz figures into one immutable state that
 * the stats screen observes. On construction and on each refresh, a coroutine reads each source on
 * the IO dispatcher and computes an overall percent correct from the quiz summaries. It then maps
 * that percent to a percentile under a fixed normal curve. Finally it replaces the state in a
 * single update, so observers see every figure change together.
 */
package quiz

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmerel.managers.CollectionsManager
import com.velmerel.managers.AppContextProvider
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.SettingsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import quiz2.QuizRepository
import quiz2.QuizSummary
import streaks.StreaksManager
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.pow
import kotlin.math.round
import kotlin.math.roundToInt
import kotlin.math.sqrt

class QuizStatsViewModel : ViewModel() {

    /**
     * QuizRepository must be registered before this view model is built, because a missing entry
     * makes this cast throw.
     */
    private val quizRepository: QuizRepository =
        AppContextProvider.getDependencies()[QuizRepository::class]?.value as QuizRepository

    /**
     * Only this class writes to the state; observers get it through the read-only state property.
     */
    private val mutableState = MutableStateFlow(StatsViewState())
    val state: StateFlow<StatsViewState>
        get() = mutableState

    init {
        loadStats()
    }

    /** Loads the stats again, e.g. after returning from games. */
    fun refresh() = loadStats()

    private fun calculateScore(quizSummaries: List<QuizSummary>): Int {
        if (quizSummaries.isEmpty()) return 0

        // The attempts are pooled rather than averaged per quiz, so results of 3/4 and 5/6 give
        // 8/10, which is 80.
        val success = quizSummaries.sumOf { it.success }
        val attempts = quizSummaries.sumOf { it.total }

        // This guards against dividing by zero when there are summaries but none of them has any
        // attempts.
        if (attempts == 0) return 0

        return ((success.toDouble() / attempts) * 100).roundToInt()
    }

    // Polynomial approximation of the error function.
    private fun erf(x: Double): Double {
        val t = 1.0 / (abs(x) * 0.5 + 1.0)

        val tau = t * exp(-x * x - 1.26551223 + 1.00002368 * t + t.pow(2) * 0.37409196 + t.pow(3) * 0.09678418 - t.pow(4) * 0.18628806 + t.pow(5) * 0.27886807 - t.pow(6) * 1.13520398 + t.pow(7) * 1.48851587 - t.pow(8) * 0.82215223 + t.pow(9) * 0.17087277)

        // erf is odd, so a negative input returns the negated result for its absolute value.
        return if (x >= 0.0) 1 - tau else tau - 1
    }

    // Percentile of the score in a normal distribution with mean 60 and standard deviation 17.5.
    private fun calculateScore(i: Int): Int {
        val average = 60.0
        val sd = 17.5
        // A score of 80 gives z = 20 / 17.5 ≈ 1.14, which maps to a percentile of about 87.
        val z = (i - average) / sd
        val raw = (1 + erf(z / sqrt(2.0))) * 0.5
        return round(raw * 100).toInt()
    }

    private fun loadStats() {
        viewModelScope.launch {

            val quotesRead = withContext(Dispatchers.IO) {
                SettingsManager.getQuotesRead()
            }

            val favoriteQuotes = withContext(Dispatchers.IO) {
                FavoritesManager.favoritesSize
            }

            val collectionQuotes = withContext(Dispatchers.IO) {
                CollectionsManager.countQuotes()
            }

            val quizSummaries = withContext(Dispatchers.IO) {
                quizRepository.loadSummaries()
            }

            val score = withContext(Dispatchers.IO) {
                calculateScore(quizSummaries)
            }
            // Copying the previous state sets all fields in one emission.
            mutableState.update {
                it.copy(
                    streak = StreaksManager.streak,
                    readQuotes = quotesRead,
                    favoriteQuotes = favoriteQuotes,
                    collectionQuotes = collectionQuotes,
                    quizSummaries = quizSummaries,
                    score = score,
                    percentile = calculateScore(score)
                )
            }
        }
    }
}
