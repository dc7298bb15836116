package app.abtest

import app.resources.StringRes
import com.velmerel.managers.AppContextHolder

/** Texts of the day-3 share notification and the event its tap reports. */
object ShareCopy {
    const val EVENT_NAME = "Day 3 Share Push"
    const val EVENT_VALUE = "day_3_notification_preview"

    val title: String
        get() = AppContextHolder.appContext.getString(StringRes.share_day3_notification_title)

    val text: String
        get() = AppContextHolder.appContext.getString(StringRes.share_day3_notification_text)
}
