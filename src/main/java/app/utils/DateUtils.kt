/*
 * Date and time helpers built on java.util.Date, Calendar and java.time. Conversions between the
 * two APIs always go through the system default time zone. Parsing returns null instead of
 * throwing, and with a list of locales the first that parses wins. The DateUtils object forwards
 * to the top-level extensions. Stored day strings use the "dd-MM-yyyy" pattern through todayDate
 * and daysSince.
 */
package app.utils

import android.os.Build
import androidx.annotation.RequiresApi
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * ChronoUnit.DAYS can be negative when another comes first; abs makes the result independent of
 * argument order.
 */
fun LocalDate.daysBetween(another: LocalDate): Int {
    val days = ChronoUnit.DAYS.between(this, another)
    return abs(days).toInt()
}

/**
 * Counts whole 24-hour spans, so 23:00 one day to 01:00 the next gives 0.
 */
fun LocalDateTime.daysBetween(another: LocalDateTime): Int {
    val days = ChronoUnit.DAYS.between(this, another)
    return abs(days).toInt()
}

/**
 * Both dates become calendar days in the system zone first, so 23:00 one day to 01:00 the next
 * gives 1.
 */
fun Date.daysBetween(other: Date): Int {
    return toLocalDate().daysBetween(other.toLocalDate())
}

fun Calendar.addDays(days: Int) = apply { this.add(Calendar.DAY_OF_MONTH, days) }

infix fun Date.isAfter(other: Date): Boolean {
    return this.after(other)
}

/**
 * Compares calendar days in the JVM default zone by their "yyyyMMdd" text.
 */
fun Date.isSameDay(other: Date): Boolean {
    return this.formatDate("yyyyMMdd") == other.formatDate("yyyyMMdd")
}

/**
 * Takes the absolute difference and truncates it to whole minutes; 119 seconds gives 1.
 */
fun Date.minutesBetween(other: Date) =
    TimeUnit.MINUTES.convert(abs(time - other.time), TimeUnit.MILLISECONDS).toInt()

fun Date.plusDuration(unit: TimeUnit, value: Long) = Date(time + unit.toMillis(value))

fun now() = Date()

fun Calendar.setTimeOfDay(time: TimeOfDay) = apply {
    this.set(Calendar.HOUR_OF_DAY, time.hour)
    this.set(Calendar.MINUTE, time.minute)
    this.set(Calendar.SECOND, time.seconds)
}

/**
 * Locales are tried in list order. A null string or an empty list gives null, and runCatching also
 * absorbs a malformed pattern.
 */
fun parseDate(
    dateString: String?,
    supportedLocales: List<Locale>,
    format: String
): Date? {
    if (dateString == null) return null

    for (locale in supportedLocales) {
        val date = runCatching { SimpleDateFormat(format, locale).parse(dateString) }.getOrNull()
        if (date != null) {
            return date
        }
    }

    return null
}

/**
 * Locale.ENGLISH keeps month and day names in English whatever the device locale.
 */
fun Date.formatDate(format: String) = SimpleDateFormat(format, Locale.ENGLISH).format(this)

fun fromMillis(millis: Long) = Date(millis)

fun String.parseDateInLocales(format: String, locales: List<Locale>): Date? {
    for (locale in locales) {
        val date = runCatching { SimpleDateFormat(format, locale).parse(this) }.getOrNull()
        if (date != null) return date
    }
    return null
}

fun String.parseDateWithLocale(
    format: String,
    locale: Locale = Locale.getDefault()
): Date? {
    val formatter = SimpleDateFormat(format, locale)
    return runCatching { formatter.parse(this) }.getOrNull()
}

@RequiresApi(Build.VERSION_CODES.O)
fun Date.toLocalDate() =
    toInstant().atZone(ZoneId.systemDefault()).toLocalDate()!!

@RequiresApi(Build.VERSION_CODES.O)
fun Date.toLocalDateTime() =
    toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime()!!

/**
 * Uses the device locale for names and falls back to an empty string if formatting throws.
 */
fun Date.formatDateSafe(outputFormat: String = "EEE, d MMMM yyyy"): String {
    val formatter = SimpleDateFormat(outputFormat, Locale.getDefault())
    return runCatching {
        formatter.format(this)
    }.getOrElse {
        ""
    }
}

@RequiresApi(Build.VERSION_CODES.O)
fun LocalDateTime.toEpochMillis(): Long {
    return this
        .atZone(ZoneId.systemDefault())
        .toInstant()
        .toEpochMilli()
}

/**
 * Splits on ':' and reads only the first and last parts, so "9:30" gives hour 9 and minute 30. A
 * part that is not numeric throws NumberFormatException.
 */
fun String.parseTime(): TimeOfDay {
    val (hours, minutes) = this.split(":").let { it.first().toInt() to it.last().toInt() }
    return TimeOfDay(hours, minutes)
}

/**
 * Keeps the calendar day in the system zone and replaces the time of day.
 */
fun Date.withTime(hour: Int, minute: Int = 0, second: Int = 0): Date {
    return Date.from(
        toInstant().atZone(ZoneId.systemDefault()).toLocalDate().atTime(hour, minute, second)
            .atZone(ZoneId.systemDefault()).toInstant()
    )
}

/**
 * Hour, minute and second of a day, as read from "H:mm" strings.
 */
data class TimeOfDay(val hour: Int, val minute: Int, val seconds: Int = 0)

/**
 * Static entry points to the date helpers of this file, for callers that name them as
 * `DateUtils.x(...)`.
 */
object DateUtils {
    fun now(): Date = Date()

    fun fromMillis(millis: Long): Date = Date(millis)

    fun daysBetween(first: Date, second: Date): Int = first.daysBetween(second)

    fun daysBetween(first: LocalDate?, second: LocalDate?): Int {
        if (first == null || second == null) return 0
        return first.daysBetween(second)
    }

    fun daysBetween(first: LocalDateTime, second: LocalDateTime): Int = first.daysBetween(second)

    fun minutesBetween(first: Date, second: Date): Int = first.minutesBetween(second)

    fun addDays(calendar: Calendar, days: Int): Calendar = calendar.addDays(days)

    fun setTimeOfDay(calendar: Calendar, time: TimeOfDay): Calendar = calendar.setTimeOfDay(time)

    fun isAfter(date: Date, other: Date): Boolean = date isAfter other

    fun isSameDay(date: Date, other: Date): Boolean = date.isSameDay(other)

    fun plusDuration(date: Date, unit: TimeUnit, value: Long): Date = date.plusDuration(unit, value)

    fun formatDate(date: Date, format: String): String = date.formatDate(format)

    fun formatDateSafe(date: Date, format: String = "EEE, d MMMM yyyy"): String = date.formatDateSafe(format)

    fun formatDefault(date: Date): String = date.formatDateSafe()

    fun parseDate(date: String?, locales: List<Locale>, pattern: String): Date? =
        app.utils.parseDate(date, locales, pattern)

    fun parseDate(date: String?, locale: Locale, pattern: String): Date? =
        app.utils.parseDate(date, listOf(locale), pattern)

    fun parseDate(date: String?, pattern: String): Date? =
        date?.parseDateWithLocale(pattern, Locale.ENGLISH)

    fun parseDateInLocales(date: String, format: String, locales: List<Locale>): Date? =
        date.parseDateInLocales(format, locales)

    fun parseDateWithLocale(date: String, format: String, locale: Locale = Locale.getDefault()): Date? =
        date.parseDateWithLocale(format, locale)

    fun parseTime(time: String): TimeOfDay = time.parseTime()

    fun toLocalDate(date: Date): LocalDate = date.toLocalDate()

    fun toLocalDateOrNull(date: Date?): LocalDate? = date?.toLocalDate()

    fun toEpochMillis(dateTime: LocalDateTime): Long = dateTime.toEpochMillis()
}

private const val DAY_FORMAT = "dd-MM-yyyy"

/**
 * Today as the "dd-MM-yyyy" string the stored open and start dates use.
 */
fun todayDate(): String = Date().formatDate(DAY_FORMAT)

/**
 * Whole days from a "dd-MM-yyyy" date to today; 0 when the date is absent or does not parse.
 */
fun daysSince(date: String?): Int {
    // The date is read as midnight in the system zone and compared by calendar day. The count is
    // absolute, so a date three days ahead also gives 3.
    val parsed = date?.parseDateWithLocale(DAY_FORMAT, Locale.ENGLISH) ?: return 0
    return parsed.daysBetween(Date())
}

/**
 * The days from [start] to [end], both included. When [end] comes before [start] the range wraps
 * over the turn of the year (from start to the year's end and from its beginning to end).
 */
data class DateRange(val start: Date, val end: Date) {
    /**
     * When the end comes before the start, a date matches if it falls on or after the start or on
     * or before the end. Comparisons use full instants, so a time later on the end day falls
     * outside. For example, with a start in late December and an end in early January, a date in
     * between at the turn of the year matches.
     */
    operator fun contains(date: Date): Boolean =
        if (!end.before(start)) {
            !date.before(start) && !date.after(end)
        } else {
            !date.before(start) || !date.after(end)
        }
}
