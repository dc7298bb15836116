/*
 * Persists quiz summaries and one test result as JSON in SharedPreferences and keeps quiz sessions
 * in a memory-only list. Each summary read decodes the whole stored list, and addSummary reads,
 * appends, prunes and rewrites it on the IO dispatcher.
 */
package quiz2

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.json.getDefaultJsonFormat
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer

class QuizStore(private val preferences: SharedPreferences) {
    private var quizzes: List<QuizSession> = emptyList()

    fun loadSummaries(): List<QuizSummary> {
        val json = preferences.getString("summaries", "[]") ?: ""
        // Any decode failure yields an empty list instead of throwing.
        return runCatching {
            getDefaultJsonFormat().decodeFromString(ListSerializer(QuizSummary.serializer()), json)
        }.getOrNull() ?: emptyList()
    }

    fun summaries(): List<QuizSummary> = loadSummaries()

    private fun saveSummaries(list: List<QuizSummary>) {
        preferences.edit {
            val text = getDefaultJsonFormat().encodeToString(ListSerializer(QuizSummary.serializer()), list)

            putString("summaries", text)
        }
    }

    /**
     * Returns null when no session with this id was saved through this instance, since sessions
     * are never written to preferences.
     */
    fun findQuiz(id: String) = quizzes.find { it.id == id }

    fun saveQuiz(quiz: QuizSession) = removeQuiz(quiz)

    /**
     * Null when no result is stored or the stored text cannot be decoded.
     */
    fun lastResult(): QuizSummary? = testResult

    /**
     * Получает результат теста.
     */
    val testResult: QuizSummary? get() = preferences.getString("test_result", null)
        ?.let { runCatching { getDefaultJsonFormat().decodeFromString(QuizSummary.serializer(), it) }.getOrNull() }

    /**
     * Получает список сводок о квизах по дате.
     */
    suspend fun getSummariesSince(date: LocalDate = LocalDate.now().minusDays(5)) = withContext(
        Dispatchers.IO
    ) {
        // The comparison is strict: with today as day 10 and the default cutoff of day 5, a
        // summary from day 5 is dropped and one from day 6 is kept.
        loadSummaries().filter { it.date > date }
    }

    suspend fun countSummaries() = withContext(Dispatchers.IO) { loadSummaries().size }

    suspend fun addSummary(summary: QuizSummary) = withContext(Dispatchers.IO) {
        // Добавляем summary
        // Отсеиваем все элементы, что старше 5 дней
        loadSummaries()
            .plus(summary)
            .filter { it.date > LocalDate.now().minusDays(5) }
            .let(::saveSummaries)
    }

    /**
     * Добавляет [quiz] в список квизов, заменяя квиз с тем же id.
     */
    fun removeQuiz(quiz: QuizSession) {
        // Removes any quiz with the same id, then appends, so the updated quiz moves to the end.
        quizzes = quizzes
            .filter { it.id != quiz.id }
            .plus(quiz)
    }

    /**
     * Сохраняет результат теста.
     * @param quizSummary Результат теста
     */
    fun saveTestResult(quizSummary: QuizSummary) {
        preferences.edit {
            val text = getDefaultJsonFormat().encodeToString(QuizSummary.serializer(), quizSummary)

            // Single slot: each call overwrites the previous result.
            putString("test_result", text)
        }
    }

    companion object {
        fun from(context: Context) = QuizStore(
            preferences = context.getSharedPreferences("quiz_store", Context.MODE_PRIVATE)
        )
    }
}
