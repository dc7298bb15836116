/*
 * Converts between the Streak model and its StreakSupabaseJson stored form, and between that form
 * and a JSON string. toSupabase writes one dated day entry per status. toStreakModel reads them
 * back, splitting the day count into 30-day rounds with a fixed cap of 3 freezes. Encoding and
 * decoding failures are logged, not thrown.
 */
package streaks

import app.utils.DateUtils
import app.utils.logError
import kotlinx.serialization.json.Json
import java.util.Date

fun StreakSupabaseJson.toJson(): String {
    return try {
        Json.encodeToString(StreakSupabaseJson.serializer(), this)
    } catch (exception: Exception) {
        // Encoding errors are logged and yield an empty JSON object rather than propagating.
        logError(exception)
        "{}"
    }
}

/**
 * Counts past each 30 wrap around: currentStreak 31 gives streak 1 and round 1, 30 gives streak 30
 * and round 0, and 0 gives streak 0.
 */
fun StreakSupabaseJson.toStreakModel(): Streak {
    // Convert StreakSupabaseJson back to the Streak model
    
    val streakLength = if (currentStreak == 0) 0 else ((currentStreak - 1) % 30) + 1
    // The freeze cap is fixed at 3 here, so 1 available freeze means 2 used.
    val usedFreezes = 3 - availableFreezes
    
    // The latest stored day wins; with no days, an active streak is dated now and an empty one at
    // epoch 0.
    val lastDate = when {
        streakDays.isEmpty() && currentStreak > 0 -> DateUtils.now()
        streakDays.isNotEmpty() -> Date(streakDays.maxOf { it.date })
        else -> Date(0)
    }
    
    // Empty days with currentStreak 0 fall to the mapping branch and yield an empty list.
    val streaks = if (streakDays.isEmpty() && currentStreak > 0) {
        // Create default completed streaks when no days are stored
        (0 until streakLength).map { StreakStatus.Completed }
    } else {
        streakDays.map { day ->
            when (day.type) {
                "completed" -> StreakStatus.Completed
                "freezed" -> StreakStatus.Freezed
                "missed" -> StreakStatus.Uncompleted
                else -> {
                    logError(Exception("Unknown streak type: ${day.type}"))
                    StreakStatus.Uncompleted
                }
            }
        }
    }
    
    // Integer division truncates toward zero, so currentStreak 0 gives round 0, not -1.
    val streakFrame = ((currentStreak - 1) / 30)
    
    return Streak(
        streak = streakLength,
        streaks = streaks,
        maxFreezes = 3,
        usedFreezes = usedFreezes,
        round = streakFrame,
        date = lastDate,
        previousStreak = previousStreak ?: 0
    )
}

fun fromJson(json: String?): StreakSupabaseJson? {
    // Null, empty or whitespace-only input returns null without decoding.
    if (json.isNullOrBlank()) return null
    return try {
        val result = Json.decodeFromString(StreakSupabaseJson.serializer(), json)
        // previousStreak defaults to 0 when missing
        result.copy(previousStreak = result.previousStreak ?: 0)
    } catch (exception: Exception) {
        logError(exception)
        null
    }
}

fun Streak.toSupabase(previousStreak: Int): StreakSupabaseJson {
    // Convert Streak to StreakSupabaseJson
    
    // Create streak days based on the streaks list and date
    val baseTime = date.time
    // Index 0 gets date itself and each later index one day earlier, so entries run from newest to
    // oldest.
    val streakDays = streaks.mapIndexed { index, status ->
        val dayTime = baseTime - (index * 24 * 60 * 60 * 1000L) // Subtract days for each previous day
        val streakType = when (status) {
            StreakStatus.Completed -> "completed"
            StreakStatus.Freezed -> "freezed"
            StreakStatus.Uncompleted -> "missed"
        }
        StreakDayJson(
            date = dayTime,
            type = streakType
        )
    }
    
    // Both currentStreak and maxStreak take totalDays(), and previousStreak is clamped to at least
    // 0.
    return StreakSupabaseJson(
        version = "1.0",
        availableFreezes = maxFreezes - usedFreezes,
        currentStreak = totalDays(),
        maxStreak = totalDays(),
        previousStreak = previousStreak.coerceAtLeast(0),
        streakDays = streakDays
    )
}
