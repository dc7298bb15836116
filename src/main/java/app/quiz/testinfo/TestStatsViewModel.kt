/*
 * Records a just-finished test and builds the result screen state from it and from the stored
 * summaries. On creation, a coroutine reads the quiz id from saved state. It stores the built
 * result as a summary, as mistakes and as the latest test result. It then loads all summaries to
 * compute the averages, a six-day activity history and the attempt count. Without a submitted or
 * previously stored result, the state keeps its defaults.
 */
package app.quiz.testinfo

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.abtest.cache.AbTestRemoteCache
import app.abtest.cache.RemoteConfigKey
import app.quiz.stats.QuizResultScreenState
import app.utils.mean
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.MistakesManager
import java.time.LocalDate
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import quiz2.GameType
import quiz2.QuizRepository
import quiz2.QuizSummary
import quiz2.buildTestResult
import quiz2.iterator

internal class TestStatsViewModel(
    private val savedState: SavedStateHandle,
) : ViewModel() {
    private val quizRepository = AppContextHolder.dependencies[QuizRepository::class]?.value as QuizRepository
    private val _statsState: MutableStateFlow<QuizResultScreenState> =
        MutableStateFlow(QuizResultScreenState())
    val statsState: StateFlow<QuizResultScreenState> get() = _statsState

    init {
        viewModelScope.launch {
            val submittedQuizId = savedState.get<String>("id")
            val submittedQuiz = submittedQuizId?.let { quizRepository.findQuiz(it) }
            val submittedResult = submittedQuiz?.buildTestResult()
            // Recording happens only when both the quiz and its built result exist. It runs before
            // loadSummaries below, whose list feeds the averages and history.
            if (submittedQuiz != null && submittedResult != null) {
                quizRepository.addSummary(submittedResult)
                MistakesManager.recordFromAttempt(submittedQuiz, GameType.Test)
                quizRepository.saveTestResult(submittedResult)
            }

            // A fresh result wins; otherwise the last saved test result is shown again.
            val storedResult = submittedResult ?: quizRepository.testResult
            if (storedResult == null) return@launch

            // The history range spans five days ago through today inclusive, so it holds six
            // flags, oldest first.
            val quizzes = quizRepository.loadSummaries()
            // For each of the last days, whether a summary exists for that date
            val stats =
                LocalDate.now().minusDays(5L).rangeTo(LocalDate.now())
                    .iterator()
                    .asSequence()
                    .map { date -> findStatFor(quizzes, date) }
                    .map { it != null }
                    .toList()

            // The previous average skips the first summary in loaded order. For successes 8, 6, 4
            // it is mean(6, 4) = 5, while userAverage is mean(8, 6, 4) = 6.
            val prevUserAverage = quizzes.drop(1).map { it.success }.toIntArray().mean().roundToInt()
            val userAverage = quizzes.map { it.success }.toIntArray().mean().roundToInt()

            _statsState.update {
                it.copy(
                    total = storedResult.total,
                    success = storedResult.success,
                    userAverage = userAverage,
                    previousUserAverage = prevUserAverage,
                    globalAverage = AbTestRemoteCache.getIntForKey(RemoteConfigKey.PracticeGlobalAverage, 7),
                    history = stats,
                    performedQuiz = quizzes.size,
                )
            }
        }
    }

    /**
     * If several summaries share a date, the first one matches; only presence matters to the
     * history.
     */
    private fun findStatFor(
        quizzes: List<QuizSummary>,
        date: LocalDate,
    ) = quizzes.firstOrNull { it.date == date }
}
