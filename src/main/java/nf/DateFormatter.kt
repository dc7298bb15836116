package nf

import app.utils.DateUtils
import java.util.Date

/** Dates as the classic screens store and show them. */
object DateFormatter {
    /** The date in the given SimpleDateFormat pattern, for example "EEE, d MMMM yyyy". */
    fun formatDate(date: Date, pattern: String): String? = DateUtils.formatDate(date, pattern)

    /** The same text; a date that is not set gives null. */
    fun format(date: Date?, pattern: String): String? = date?.let { DateUtils.formatDate(it, pattern) }
}
