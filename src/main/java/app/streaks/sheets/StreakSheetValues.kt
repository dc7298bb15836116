package app.streaks.sheets

import streaks.Streak

// The streak values the streak bottom sheets read, taken from the stored Streak.

/** The day count of the running streak. */
internal val Streak.currentStreak: Int
    get() = streak

/** The streak's day count, which picks the sheet's title and button text at the 1/3/7/14/30 milestones. */
internal val Streak.streakCount: Int
    get() = streak

/** How many 30-day rounds the streak has gone through. */
internal val Streak.milestoneCount: Int
    get() = round

/** Days left until the next milestone (3, 7, 14, 30). */
internal val Streak.daysUntilNextStreak: Int
    get() = nextMilestone() - streak

/** A freeze is used automatically on a missed day while some of the freezes are left. */
internal val Streak.isAutoFreezeEnabled: Boolean
    get() = usedFreezes < maxFreezes
