package dateformat

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/** Date formatting with the device locale, and whole-day differences. */
object DateFormatter {

    private const val DEFAULT_PATTERN = "dd/MM/yyyy"

    fun format(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    fun formatDate(date: Date, pattern: String): String = format(date, pattern)

    fun dateFormat(date: Date, pattern: String): String = format(date, pattern)

    /** The user's chosen date pattern, or day/month/year when none is set. */
    fun getPattern(dateFormat: String?): String = dateFormat?.takeIf { it.isNotBlank() } ?: DEFAULT_PATTERN

    /** Whole days from second to first; negative when first is earlier. */
    fun daysBetween(first: Date, second: Date): Int =
        TimeUnit.MILLISECONDS.toDays(first.time - second.time).toInt()
}
