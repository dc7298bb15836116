package com.velmerel.model

import android.content.Context
import androidx.annotation.Keep
import java.io.Serializable
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * A reminder routine: count reminders spread between minTime and maxTime ("HH:mm") on the days
 * flagged in weekdays (index 0 is Sunday, as Calendar.DAY_OF_WEEK - 1), drawn from categories.
 * sound, which the reminder plays and its editor changes, starts as lang, the sound that the routines' makers
 * (RoutinesManager, RoutineRepository) give ("positive").
 * Older screens name the same fields number, startDate, endDate, days and categoriesRoutine.
 */
@Keep
@kotlinx.serialization.Serializable
data class Routine(
    var routineId: String = UUID.randomUUID().toString(),
    var count: Int = 3,
    var minTime: String = "09:00",
    var maxTime: String = "22:00",
    var weekdays: ArrayList<Boolean> = ArrayList(List(7) { true }),
    var lang: String = "positive",
    var isActive: Boolean = true,
    var isEnableNotifications: Boolean = true,
    var categories: ArrayList<Category> = ArrayList(),
    var isDarkBackground: Boolean = false,
    var isFeatured: Boolean = false,
    var sound: String? = lang,
) : Serializable {

    var number: Int
        get() = count
        set(value) {
            count = value
        }

    var startDate: String
        get() = minTime
        set(value) {
            minTime = value
        }

    var endDate: String
        get() = maxTime
        set(value) {
            maxTime = value
        }

    var days: ArrayList<Boolean>
        get() = weekdays
        set(value) {
            weekdays = value
        }

    val repeatDays: List<Boolean>
        get() = weekdays

    var categoriesRoutine: ArrayList<Category>
        get() = categories
        set(value) {
            categories = value
        }

    /** Today at the start time; null when the start time is not set. */
    val start: Date?
        get() = minTime.takeIf { it.isNotEmpty() }?.let { todayAt(it) }

    /** Today at the end time; null for routines with a single time. */
    val end: Date?
        get() = maxTime.takeIf { it.isNotEmpty() }?.let { todayAt(it) }

    /** Only the featured (built-in) routines are free; any routine the user adds needs premium. */
    val isPremium: Boolean
        get() = !isFeatured

    /** Routines the user added can be deleted; the built-in (featured) ones stay. */
    fun isDeletable(): Boolean = !isFeatured

    /** "09:00 - 22:00", or only the start time when the routine has no end time. */
    val time: String
        get() = if (maxTime.isEmpty() || maxTime == minTime) minTime else "$minTime - $maxTime"

    fun addCategoriesRoutine(category: Category) {
        categories.add(category)
    }

    fun clearCategoriesRoutine() {
        categories.clear()
    }

    fun modifyStartDate(unit: TimeUnit, amount: Int) {
        minTime = shift(minTime, unit, amount)
    }

    fun modifyEndDate(unit: TimeUnit, amount: Int) {
        maxTime = shift(maxTime, unit, amount)
    }

    fun updateStartDate(hour: Int, minute: Int) {
        minTime = format(hour * 60 + minute)
    }

    fun updateEndDate(hour: Int, minute: Int) {
        maxTime = format(hour * 60 + minute)
    }

    /** The titles of the routine's categories, comma separated. */
    fun routineCategories(context: Context): String =
        categories.mapNotNull { it.title ?: it.name }.filter { it.isNotEmpty() }.joinToString(", ")

    /** The short names of the days the routine repeats on, in the device's week order. */
    fun routineDays(context: Context): String {
        val locale = context.resources.configuration.locales[0] ?: Locale.getDefault()
        val names = DateFormatSymbols.getInstance(locale).shortWeekdays
        return weekdays.indices
            .filter { weekdays[it] }
            .joinToString(", ") { names[it + 1] }
    }

    private fun shift(time: String, unit: TimeUnit, amount: Int): String {
        val minutes = toMinutes(time) + unit.toMinutes(amount.toLong()).toInt()
        // Stays within one day: 23:45 + 30 minutes gives 00:15.
        return format(Math.floorMod(minutes, 24 * 60))
    }

    private fun toMinutes(time: String): Int {
        val parts = time.split(":")
        val hours = parts.getOrNull(0)?.trim()?.toIntOrNull() ?: 0
        val minutes = parts.getOrNull(1)?.trim()?.toIntOrNull() ?: 0
        return hours * 60 + minutes
    }

    private fun todayAt(time: String): Date {
        val minutes = toMinutes(time)
        return Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, minutes / 60)
            set(Calendar.MINUTE, minutes % 60)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.time
    }

    private fun format(minutes: Int): String =
        String.format(Locale.ROOT, "%02d:%02d", minutes / 60, minutes % 60)

    companion object {
        private const val serialVersionUID = 1L
    }
}
