package com.velmerel.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Day stamps kept in preferences as "yyyyMMdd" (like the app-access date), and date formatting
 * for the Java screens.
 */
object DateUtils {

    private const val DAY_FORMAT = "yyyyMMdd"

    /** Today as "yyyyMMdd". */
    @JvmStatic
    fun getCurrentDate(): String = SimpleDateFormat(DAY_FORMAT, Locale.US).format(Date())

    /** Whole days from the stored "yyyyMMdd" day to today; 0 when it is missing or unreadable. */
    @JvmStatic
    fun getDaysBetweenDates(date: String?): Int {
        if (date.isNullOrEmpty()) return 0
        val start = runCatching { SimpleDateFormat(DAY_FORMAT, Locale.US).parse(date) }.getOrNull() ?: return 0
        val today = SimpleDateFormat(DAY_FORMAT, Locale.US).run { parse(format(Date())) } ?: return 0
        return Math.round((today.time - start.time) / TimeUnit.DAYS.toMillis(1).toDouble()).toInt()
    }

    @JvmStatic
    fun convertDateToString(date: Date?, format: String): String =
        if (date == null) "" else SimpleDateFormat(format, Locale.getDefault()).format(date)
}
