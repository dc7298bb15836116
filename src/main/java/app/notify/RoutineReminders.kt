/*
 * Stores the day a verse of the day was shown as a yyyyMMdd key in AppSettings. shouldShow takes a
 * routine, a quote and a time, and returns false for any of them.
 */
package app.notify

import app.utils.DateUtils
import com.velmerel.managers.AppSettings
import com.velmerel.model.Routine
import com.velmerel.model.UserQuote
import java.util.Date

object RoutineReminders {

    private val timePattern = Regex("\\d+\\s*:\\s*\\d+")

    private fun Date.dateKey(): String {
        val pattern = "yyyyMMdd"
        return DateUtils.formatDateSafe(this, pattern)
    }

    fun recordShown(now: Date = Date()) {
        AppSettings.verseOfTheDayShownDay = now.dateKey()
    }

    fun shouldShow(
        routine: Routine,
        quote: UserQuote,
        now: Date = Date(),
    ): Boolean {
        return false
    }
}
