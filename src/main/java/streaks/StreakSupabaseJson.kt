/*
 * Serializable stored streak state; previousStreak may be absent and then decodes as null.
 */
package streaks

import kotlinx.serialization.Serializable

@Serializable
data class StreakSupabaseJson(
    val version: String,
    val availableFreezes: Int,
    val currentStreak: Int,
    val maxStreak: Int,
    val previousStreak: Int? = null,
    val streakDays: List<StreakDayJson>,
)
