/*
 * On creation, looks up the finished quiz by the saved "id", stores its summary, records its
 * mistakes, then reloads all summaries to derive averages, recent-day history and attempt count.
 * Every value is computed in one coroutine and published in a single state update. Observers see
 * the defaults until then, or for good if any step throws.
 */
package app.quiz.stats

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmerel.managers.MistakesManager
import com.velmerel.managers.ServiceLocator
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.abtest.cache.AbTestRemoteCache
import app.abtest.cache.RemoteConfigKey
import quiz2.GameType
import quiz2.QuizStore
import quiz2.QuizSummary
import quiz2.buildTestResult
import quiz2.iterator
import app.utils.FileUtils
import app.utils.successOrNpe
import java.time.LocalDate
import kotlin.math.roundToInt

class QuizResultViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val gameType: GameType
) : ViewModel() {
    /**
     * A QuizStore must be registered in ServiceLocator before this is built; otherwise the
     * non-null cast throws during construction.
     */
    private val quizRepository = ServiceLocator.dependencies[QuizStore::class]?.value as QuizStore
    private val _state = MutableStateFlow(QuizResultScreenState())
    val state: StateFlow<QuizResultScreenState>
        get() = _state

    init {
        viewModelScope.launch {
            // An id that findQuiz cannot resolve becomes a failed Result, which getOrThrow
            // rethrows, ending the coroutine before any state is set.
            val quiz = savedStateHandle.get<String>("id").successOrNpe().mapCatching { quizId ->
                requireNotNull(quizRepository.findQuiz(quizId))
            }.getOrThrow()
            quizRepository.addSummary(quiz.buildTestResult())
            MistakesManager.recordFromAttempt(quiz, gameType)
            // Loaded after addSummary, so the list reflects whatever addSummary stored for this
            // attempt.
            val allQuizzes = quizRepository.loadSummaries()

            // One flag per day of the last days: whether a summary exists for that date
            val quizHistory = (LocalDate.now().minusDays(5)..LocalDate.now()).iterator().asSequence().map { date ->
                allQuizzes.find { it.date == date }
            }.map { it != null }.toList()

            // Same as userAverage but skipping the first summary in load order. For example,
            // successes [8, 6, 7] give 6.5, rounded to 7, and all three also average 7. An empty
            // list averages to NaN and must pass orZeroIfNaN, because roundToInt throws on NaN.
            val previousAverage =
                FileUtils.orZeroIfNaN(allQuizzes.drop(1).map(QuizSummary::success).average())
                    .roundToInt()
            val userAverage =
                FileUtils.orZeroIfNaN(allQuizzes.map(QuizSummary::success).average())
                    .roundToInt()

            val total = quiz.countAnsweredQuestions()
            val success = quiz.countCorrectAnswers()
            // Count of every loaded summary, published as performedQuiz.
            val userCount = allQuizzes.size
            // Remote-config value with 7 passed as the fallback, matching the state default.
            val globalAverage =
                AbTestRemoteCache.getIntForKey(
                    RemoteConfigKey.PracticeGlobalAverage,
                    7
                )
            _state.update {
                it.copy(
                    total = total,
                    success = success,
                    previousUserAverage = previousAverage,
                    globalAverage = globalAverage,
                    history = quizHistory,
                    performedQuiz = userCount,
                    userAverage = userAverage
                )
            }
        }
    }
}
