/*
 * Asks a new LikeGoalChecker whether the like goal should show and, if so, ensures the Favorites
 * goal before returning that same answer.
 */
package home

import goals.GoalType
import goals.GoalsManager
import goals.LikeGoalChecker

internal class FavoritesCheckTask {
    suspend fun run(): Boolean {
        val result = LikeGoalChecker().shouldShowLikeGoal()
        if (result) {
            GoalsManager.ensureGoal(GoalType.Favorites)
        }
        return result
    }
}
