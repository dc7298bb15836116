/*
 * Shared quiz helpers: a navigation type that passes GameType through a Bundle as JSON,
 * conversions between reminder types and their base games, a day-stepping iterator over date
 * ranges, theme colours per answer status, and test summary builders.
 */
package quiz2

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavType
import app.json.getDefaultJsonFormat
import app.theme.AppTheme
import java.time.LocalDate

/**
 * Put and get use the same JSON format, so values round-trip. A missing key yields null, and
 * malformed text makes decoding throw.
 */
val bundleConverter: NavType<GameType> = object : NavType<GameType>(isNullableAllowed = false) {
    override fun put(bundle: Bundle, key: String, value: GameType) {
        putValue(bundle, key, value)
    }

    override fun serializeAsValue(value: GameType): String = serializeValue(value)

    override fun get(bundle: Bundle, key: String): GameType? {
        return bundle.getString(key)?.let { parseValue(it) }
    }

    override fun parseValue(value: String): GameType =
        getDefaultJsonFormat().decodeFromString(GameType.serializer(), value)

    fun putValue(bundle: Bundle, key: String, value: GameType) =
        bundle.putString(key, serializeValue(value))

    fun serializeValue(value: GameType): String =
        getDefaultJsonFormat().encodeToString(GameType.serializer(), value)
}

/**
 * Reverses the reminder substitution; every non-reminder type returns itself.
 */
fun GameType.toBaseGameType(): GameType = when (this) {
    GameType.ReminderMeaningMatch -> GameType.MeaningMatch
    GameType.ReminderSynonymMatch -> GameType.MatchSynonyms
    else -> this
}

fun GameType.isReminderType() =
    this == GameType.ReminderMeaningMatch || this == GameType.ReminderSynonymMatch

/**
 * Each call to next advances one day before returning, so the first value is the day after start
 * and the last is endInclusive; a three-day range yields two dates.
 */
operator fun ClosedRange<LocalDate>.iterator(): Iterator<LocalDate> {
    return object : Iterator<LocalDate> {
        private var current = start
        override operator fun next() = current.plusDays(1).apply { current = this }
        override fun hasNext() = current < endInclusive
    }
}

/**
 * The previous score is the success count.
 */
fun testStatusDetails(summary: QuizSummary?) = if (summary == null) {
    mapOf("Test status" to "Not taken")
} else {
    mapOf(
        "Test status" to "Taken",
        "Previous score" to summary.success,
    )
}

@Composable
fun AnswerStatus.toBackgroundColor(): Color = when (this) {
    AnswerStatus.Success -> AppTheme.colorScheme.successBackground
    AnswerStatus.Failure -> AppTheme.colorScheme.failureBackground
    AnswerStatus.Neutral -> AppTheme.colorScheme.neutralBackground
}

@Composable
fun AnswerStatus.toTextColor(): Color = when (this) {
    AnswerStatus.Success -> AppTheme.colorScheme.successText
    AnswerStatus.Failure -> AppTheme.colorScheme.failureText
    AnswerStatus.Neutral -> AppTheme.colorScheme.neutralText
}

/**
 * Stamped with the local date at the moment of the call.
 */
fun QuizSession.buildTestResult(): QuizSummary = QuizSummary(
    total = countAnsweredQuestions(),
    success = countCorrectAnswers(),
    date = LocalDate.now()
)
