/*
 * Gathers favorites-goal state from GoalsManager and SettingsManager for shouldShowGoalReminder,
 * passing the last-like lookup as a function so it runs only when the earlier checks fail.
 */
package goals

import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.SettingsManager

class LikeGoalChecker {

    fun shouldShowLikeGoal(): Boolean {
        val type = GoalsManager.getCurrentType()
        val isFavoriteType = type == GoalType.Favorites
        val isComplete = GoalsManager.getGoalOf(GoalType.Favorites).isComplete()
        val daysSinceAccess = SettingsManager.getDaysSinceAccess()
        val hasGoal = GoalsManager.hasGoal(GoalType.Favorites)

        return shouldShowGoalReminder(
            isFavoriteType = isFavoriteType,
            isComplete = isComplete,
            daysSinceAccess = daysSinceAccess,
            hasGoal = hasGoal,
            lastLikeMillis = this::lastLikeMillis,
            now = System.currentTimeMillis(),
        )
    }

    /**
     * Prefers the newest favorite's date, treating any failure as none; a missing or non-positive
     * date falls back to the settings date, which must also be positive or null results.
     */
    private fun lastLikeMillis(): Long? {
        val dbDate = runCatching {
            FavoritesManager.getFavorites().maxOfOrNull { it.date }
        }.getOrNull()
        if (dbDate != null && dbDate > 0L) return dbDate

        val settingsDate = SettingsManager.getLastFavoriteActionDate()
        return settingsDate.takeIf { it > 0L }
    }
}
