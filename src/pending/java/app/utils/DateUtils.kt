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
 * Absolute whole days, so argument order does not matter. For LocalDateTime, partial days
 * truncate, e.g. 23 hours apart gives 0.
 */
fun LocalDate.daysBetween(another: LocalDate): Int {
    val days = ChronoUnit.DAYS.between(this, another)
    return abs(days).toInt()
}

fun LocalDateTime.daysBetween(another: LocalDateTime): Int {
    val days = ChronoUnit.DAYS.between(this, another)
    return abs(days).toInt()
}

/**
 * Both dates are converted in the system zone, so this counts calendar days there. Needs API 26.
 */
fun Date.daysBetween(other: Date): Int {
    return toLocalDate().daysBetween(other.toLocalDate())
}

fun Calendar.addDays(days: Int) = apply { this.add(Calendar.DAY_OF_MONTH, days) }

infix fun Date.isAfter(other: Date): Boolean {
    return this.after(other)
}

/**
 * Compares calendar days in the default time zone, ignoring the time of day.
 */
fun Date.isSameDay(other: Date): Boolean {
    return this.formatDate("yyyyMMdd") == other.formatDate("yyyyMMdd")
}

/**
 * Absolute and truncated, e.g. 90 seconds apart gives 1.
 */
fun Date.minutesBetween(other: Date) =
    TimeUnit.MINUTES.convert(abs(time - other.time), TimeUnit.MILLISECONDS).toInt()

fun Date.plusDuration(unit: TimeUnit, value: Long) = Date(time + unit.toMillis(value))

fun now() = Date()

fun Calendar.setTimeOfDay(time: TimeOfDay) = apply {
    this.set(Calendar.HOUR_OF_DAY, time.hour)
    this.set(Calendar.MINUTE, time.minute)
    // Milliseconds are left unchanged.
    this.set(Calendar.SECOND, time.seconds)
}

fun parseDate(
    dateString: String?,
    supportedLocales: List<Locale>,
    format: String
): Date? {
    if (dateString == null) return null

    // The first locale that parses wins. Parse errors are swallowed, and an empty list returns
    // null.
    for (locale in supportedLocales) {
        val date = runCatching { SimpleDateFormat(format, locale).parse(dateString) }.getOrNull()
        if (date != null) {
            return date
        }
    }

    return null
}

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

fun Date.formatDateSafe(outputFormat: String = "EEE, d MMMM yyyy"): String {
    val formatter = SimpleDateFormat(outputFormat, Locale.getDefault())
    return runCatching {
        // Formats in the default locale and returns "" if formatting throws.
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

fun String.parseTime(): TimeOfDay {
    // "7:30" gives 7 and 30. Without a colon, "9" becomes 9:09 because first and last are the same
    // part. Non-numeric parts throw NumberFormatException.
    val (hours, minutes) = this.split(":").let { it.first().toInt() to it.last().toInt() }
    return TimeOfDay(hours, minutes)
}

/**
 * Keeps the calendar date in the system zone and replaces the time. Milliseconds become 0.
 */
fun Date.withTime(hour: Int, minute: Int = 0, second: Int = 0): Date {
    return Date.from(
        toInstant().atZone(ZoneId.systemDefault()).toLocalDate().atTime(hour, minute, second)
            .atZone(ZoneId.systemDefault()).toInstant()
    )
}
