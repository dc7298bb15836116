package util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

private const val DAY_PATTERN = "yyyy-MM-dd"

/** Today as a stored day string (yyyy-MM-dd). */
fun currentDate(): String = SimpleDateFormat(DAY_PATTERN, Locale.US).format(Date())

/** Whole days from a stored day string to today; 0 when there is none or it cannot be read. */
fun daysSince(date: String?): Int {
    if (date.isNullOrEmpty()) return 0
    val format = SimpleDateFormat(DAY_PATTERN, Locale.US)
    val then = runCatching { format.parse(date) }.getOrNull() ?: return 0
    val today = format.parse(currentDate()) ?: return 0
    return Math.round((today.time - then.time) / TimeUnit.DAYS.toMillis(1).toDouble()).toInt()
}
