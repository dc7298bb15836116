package app.profile2

import app.resources.StringRes

/** How often the user practices their faith; labelRes is the display text. */
enum class FaithPractice(val label: String, val labelRes: Int) {
    DAILY("Daily", StringRes.faith_practice_daily),
    WEEKLY("Weekly", StringRes.faith_practice_weekly),
    OCCASIONALLY("Occasionally", StringRes.faith_practice_occasionally),
    RARELY("Rarely", StringRes.faith_practice_rarely),
}
