/*
 * Loads quiz questions from JSON assets for the current language, caches them, builds randomized
 * sessions and keeps session history and a daily answer counter in shared preferences.
 * loadQuestions parses once per language, and buildSession draws from that list through
 * QuestionSelector, skipping questions found in today's saved records. saveRecord and
 * recordDailyAnswer write to the preferences that seenTodayIds, getDailyAnsweredCount and
 * isDailyLimitReached read back. resolveQuote turns a question's quote text into a UserQuote with
 * a stable id, memoized in memory.
 */
package com.velmerel.quiz.bible

import android.content.SharedPreferences
import androidx.core.content.edit
import app.utils.DateUtils
import app.utils.getAppPreferences2
import app.utils.logDebug
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.SettingsManager
import com.velmerel.model.UserQuote
import content.ContentRepository
import java.util.Date
import java.util.UUID
import kotlin.random.Random

object BibleQuizRepository {
    const val QUESTION_SET_SIZE = 10

    /**
     * Keyed by the question's raw quote text; entries are never removed.
     */
    private val quoteCache = mutableMapOf<String, UserQuote>()

    /**
     * Pairs the list with the language it was built for, so a language change makes loadQuestions
     * rebuild rather than return text in the old language.
     */
    @Volatile
    private var cachedQuestions: Pair<String, List<BibleQuizQuestion>>? = null

    /**
     * Looked up on each access rather than stored.
     */
    private val preferences: SharedPreferences
        get() = AppContextHolder.appContext.getAppPreferences2()

    private val gson = Gson()

    fun loadQuestions(): List<BibleQuizQuestion> {
        val language = SettingsManager.getLanguage()
        cachedQuestions?.takeIf { it.first == language }?.let { return it.second }

        val payload = loadPayload(language)
        val categoryTitles = payload.categories.associate { it.slug to it.title }
        // Questions whose category slug matches no BibleQuizType are dropped; a missing category
        // title falls back to the slug, and a blank quote becomes null.
        val questions = payload.questions.mapNotNull { q ->
            val type = BibleQuizType.findBySlug(q.category) ?: return@mapNotNull null
            BibleQuizQuestion(
                id = q.id,
                question = q.question,
                answers = q.answers.map { BibleQuizAnswerOption(it.id, it.text) },
                correctAnswerId = q.correctAnswerId,
                explanation = q.explanation,
                categoryType = type,
                categoryTitle = categoryTitles[q.category] ?: q.category,
                quote = q.quote?.takeIf { it.isNotBlank() }
            )
        }
        // Replaced as a whole pair, so a reader never sees one language paired with another
        // language's list.
        cachedQuestions = language to questions
        return questions
    }

    private fun loadPayload(language: String): BibleQuizPayload {
        val assets = AppContextHolder.appContext.assets
        // Tries the language-specific file first, then the generic one; a missing file, a parse
        // failure, a null result or an empty question list moves on to the next name. For language
        // "fr" that is bible_quiz_fr.json, then bible_quiz.json.
        listOf("bible_quiz_$language.json", "bible_quiz.json").forEach { name ->
            runCatching {
                assets.open(name).bufferedReader().use { gson.fromJson(it, BibleQuizPayload::class.java) }
                    ?.takeIf { it.questions.isNotEmpty() }
            }.getOrNull()?.let { return it }
        }
        logDebug("BibleQuiz", "No bible quiz payload found for $language")
        // An empty payload makes loadQuestions return an empty list instead of throwing.
        return BibleQuizPayload()
    }

    fun buildSession(
        count: Int = QUESTION_SET_SIZE,
        random: Random = Random
    ): BibleQuizSession {
        val all = loadQuestions()
        // With no records saved today, seenTodayIds is empty and every question is a candidate.
        val selected = QuestionSelector.selectQuestions(all, seenTodayIds(), count, random)
        // Shuffle each question's answer options.
        val deck = selected.map { it.copy(answers = it.answers.shuffled(random)) }
        return BibleQuizSession(questions = deck)
    }

    fun resolveQuote(question: BibleQuizQuestion): UserQuote? {
        val text = question.quote ?: return null
        // Repeated calls for the same text return the same instance without searching again.
        quoteCache[text]?.let { return it }

        // The id comes from a library match, else from a favorite with identical text whose id
        // parses as a UUID, else from a name-based UUID of the text, which is the same on every
        // run for the same text.
        val fromLibrary = findQuoteByText(text)
        // Always produce a quote; reuse the library id when available.
        val id = fromLibrary?.id
            ?: FavoritesManager.getFavorites().firstOrNull { it.quote == text }?.id?.takeIf { isValidUuid(it) }
            ?: UUID.nameUUIDFromBytes("bible_quiz:$text".toByteArray()).toString()
        val resolved = UserQuote(quote = text, id = id)
        quoteCache[text] = resolved
        return resolved
    }

    /**
     * Searches by the first 40 characters of the first line and accepts a result whose normalized
     * text equals the whole quote or contains the normalized first line. First lines shorter than
     * 12 characters skip the search; any exception, including the cast failing when no
     * ContentRepository is registered, yields null.
     */
    private fun findQuoteByText(text: String): UserQuote? = runCatching {
        val firstLine = text.substringBefore("\n").trim()
        if (firstLine.length < 12) return null

        val target = normalizeText(text)
        val firstLineNorm = normalizeText(firstLine)
        val repository = AppContextHolder.services[ContentRepository::class]?.value as ContentRepository

        repository.searchQuotes(firstLine.take(40)).firstOrNull { candidate ->
            val candidateText = normalizeText(candidate.quote)
            candidateText == target || candidateText.contains(firstLineNorm)
        }
    }.getOrNull()

    private fun isValidUuid(value: String): Boolean =
        runCatching { UUID.fromString(value) }.isSuccess

    /**
     * Lowercases, collapses each whitespace run to one space and trims, so "Be  Still\n" becomes
     * "be still".
     */
    private fun normalizeText(value: String): String =
        value.lowercase().replace(Regex("\\s+"), " ").trim()

    fun loadRecords(): List<BibleQuizSessionRecord> {
        // No stored string, JSON that parses to null, and unparsable JSON all yield an empty list.
        val json = preferences.getString(KEY_RECORDS, null) ?: return emptyList()
        val type = object : TypeToken<List<BibleQuizSessionRecord>>() {}.type
        return runCatching<List<BibleQuizSessionRecord>> { gson.fromJson(json, type) }.getOrNull() ?: emptyList()
    }

    /**
     * The stored count applies only to the day stored beside it; after the date changes it reads
     * as 0, without the stored value being cleared.
     */
    fun getDailyAnsweredCount(): Int {
        val today = formatDay(System.currentTimeMillis())
        return if (preferences.getString(KEY_DAILY_ANSWERED_DAY, null) == today) {
            preferences.getInt(KEY_DAILY_ANSWERED_COUNT, 0)
        } else {
            0
        }
    }

    /**
     * Non-premium users are limited once one more answer would bring the day's count to 3: with 2
     * answered, 2 + 1 >= 3 returns true.
     */
    fun isDailyLimitReached(isPremium: Boolean = SettingsManager.isPremium()): Boolean =
        !isPremium && (getDailyAnsweredCount() + 1) >= 3

    /**
     * getDailyAnsweredCount runs inside the edit block, before the new day is written, so a count
     * left from an earlier day restarts at 1.
     */
    fun recordDailyAnswer() {
        val today = formatDay(System.currentTimeMillis())
        preferences.edit {
            putString(KEY_DAILY_ANSWERED_DAY, today)
            putInt(KEY_DAILY_ANSWERED_COUNT, getDailyAnsweredCount() + 1)
        }
    }

    fun saveRecord(record: BibleQuizSessionRecord) {
        // Keeps only the newest 100 records, so the oldest drops off when a 101st is appended.
        val records = (loadRecords() + record).takeLast(100)
        preferences.edit { putString(KEY_RECORDS, gson.toJson(records)) }

        // records always includes the new record, so maxOf never sees an empty list.
        val bestScore = records.maxOf { it.countCorrect() }
        AnalyticsManager.broadcastEventPairsLogged(
            "Quiz Count" to records.size,
            "Last Quiz Score" to record.countCorrect(),
            "Best Quiz Score" to bestScore
        )
    }

    fun setHasOpened(value: Boolean) {
        preferences.edit { putBoolean(KEY_HAS_OPENED, value) }
    }

    /**
     * Stamps the record with the current time, which seenTodayIds later compares by calendar day.
     */
    fun toRecord(session: BibleQuizSession): BibleQuizSessionRecord =
        BibleQuizSessionRecord(
            date = System.currentTimeMillis(),
            answers = session.answers.map {
                BibleQuizSessionRecord.Answer(it.question.id, it.selectedAnswerId, it.isCorrect)
            }
        )

    /**
     * Collects question ids from every saved record whose date formats to today's yyyyMMdd string.
     */
    private fun seenTodayIds(): Set<Int> {
        val today = formatDay(System.currentTimeMillis())
        return loadRecords()
            .filter { formatDay(it.date) == today }
            .flatMap { record -> record.answers.map { it.questionId } }
            .toSet()
    }

    private fun formatDay(time: Long): String =
        DateUtils.formatDateSafe(Date(time), "yyyyMMdd")

    private const val KEY_RECORDS = "bible_quiz_records"
    private const val KEY_HAS_OPENED = "bible_quiz_has_opened"
    private const val KEY_DAILY_ANSWERED_DAY = "bible_quiz_daily_answered_day"
    private const val KEY_DAILY_ANSWERED_COUNT = "bible_quiz_daily_answered_count"
}
