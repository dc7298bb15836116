package checks

import app.utils.todayDate

/** Day-based freshness of values stored with the day they were last updated (todayDate()). */
object UpdateChecks {
    /** A value never updated, or last updated on another day, is outdated. */
    fun isOutdated(lastUpdate: String?): Boolean = lastUpdate == null || lastUpdate != todayDate()
}
