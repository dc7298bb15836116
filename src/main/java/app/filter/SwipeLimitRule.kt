/*
 * Ignores the interruption itself; it passes when a streak is to be shown and it is not the first
 * streak.
 */
package app.filter

import com.velmerel.interruptions.model.Interruption

class SwipeLimitRule : ItemFilter {
    override fun matches(interruption: Interruption, context: InterruptionContext): Boolean {
        return context.hasStreakToShow && !context.isFirstStreak
    }
}
