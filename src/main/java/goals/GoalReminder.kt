/*
 * Allows a reminder only for an incomplete favorites goal, when accessed under 2 days ago, a goal
 * exists, or the last like is over 30 days old.
 */
package goals

import java.util.concurrent.TimeUnit

fun shouldShowGoalReminder(
    isFavoriteType: Boolean,
    isComplete: Boolean,
    daysSinceAccess: Int,
    hasGoal: Boolean,
    lastLikeMillis: () -> Long?,
    now: Long,
): Boolean {
    if (!isFavoriteType || isComplete) return false

    if (daysSinceAccess < 2) return true
    if (hasGoal) return true

    val lastLike = lastLikeMillis() ?: return false
    val daysSinceLike = TimeUnit.MILLISECONDS.toDays(now - lastLike)
    return daysSinceLike > 30
}
