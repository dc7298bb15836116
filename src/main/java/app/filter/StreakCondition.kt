package app.filter

import com.velmerel.interruptions.model.Interruption

/**
 * Streak-specific rule: fire **only on the first-ever streak day**. `hasStreakToShow`
 * already gates this to non-first-time users, so this just narrows it to `isFirstStreak`
 * — the one-time celebration that starts a streak (previousStreak == 0 && streak <= 1).
 */
class StreakCondition : ItemFilter {

    /**
     * Both flags are required. isFirstStreak alone is also true for first-time users, and
     * hasStreakToShow excludes them.
     */
    override fun matches(interruption: Interruption, context: InterruptionContext): Boolean =
        context.hasStreakToShow && context.isFirstStreak
}
