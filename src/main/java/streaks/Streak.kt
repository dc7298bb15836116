/*
 * Holds the serializable state of a streak: day count, round, freeze allowance and a date. Its
 * methods work out milestones and freeze offers from streak and round.
 */
package streaks

import app.model.DateSerializer
import java.util.Date
import kotlinx.serialization.Serializable

@Serializable
data class Streak(
    val streak: Int = 0,
    val streaks: List<StreakStatus> = emptyList(),
    val maxFreezes: Int = 3,
    val usedFreezes: Int = 0,
    val round: Int = 0,
    @Serializable(with = DateSerializer::class)
    val date: Date =  Date(0),
    val previousStreak: Int = 0,
) {
    // For round 0: freeze offer at 2/3/7/14/30 days only
    // For other rounds: freeze offer at 3/7/14/30 days only
    fun isFreezeOfferable(): Boolean {
        // For example, a streak of 2 is offerable in round 0 but not in round 1.
        return if (round == 0) {
            streak in arrayOf(2, 3, 7, 14, 30)
        } else {
            streak in arrayOf(3, 7, 14, 30)
        }
    }

    fun nextMilestone(): Int {
        // For example, a streak of 10 gives 14, and anything at or above 14 gives 30.
        if (streak < 3) return 3
        if (streak < 7) return 7
        if (streak < 14) return 14
        return 30
    }

    fun totalDays(): Int {
        // Each earlier round counts as 30 days, so round 2 with streak 5 gives 65.
        return streak + round * 30
    }
}
