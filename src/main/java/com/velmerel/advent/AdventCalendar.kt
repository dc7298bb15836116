package com.velmerel.advent

import java.time.LocalDate
import java.time.format.TextStyle
import java.time.temporal.ChronoUnit
import java.util.Locale

/**
 * The Advent's date logic. Day 1 is November 29th of the year, and days 1 to [LAST]
 * count as the Advent.
 */
object AdventCalendar {
    /**
     * Day 27 falls on December 25th, since day 1 is November 29th.
     */
    private const val LAST: Int = 27

    /**
     * Override for [findDay]: a non-null value is used instead of the day of the real
     * date. null keeps the real calendar date in charge.
     */
    private fun overrideDay(): Int? = null

    /**
     * Counted from the start in the date's own year. January dates go negative and dates from
     * December 26th onward pass LAST, so both map to null. December 7th is 8 days after the start,
     * which makes it day 9.
     */
    fun dayNumber(date: LocalDate): Int? {
        // Whole days elapsed since Advent started (the start date itself is day 1).
        val elapsed = ChronoUnit.DAYS.between(adventStart(date.year), date).toInt()
        val number = elapsed + 1
        return if (number in 1..LAST) number else null
    }

    /**
     * The Advent day for [date]. null means the Advent is not open (before
     * November 29th or after day [LAST]).
     */
    fun findDay(date: LocalDate = today()): Int? = overrideDay() ?: dayNumber(date)

    /** Calendar date of Advent door [day] in [year]. Day 1 is the Advent start; [day] >= 1. */
    fun dateOf(day: Int, year: Int): LocalDate = adventStart(year).plusDays((day - 1).toLong())

    /** Day-of-month numeral of Advent door [day] in [year]. */
    fun dayOfMonthOf(day: Int, year: Int): Int = dateOf(day, year).dayOfMonth

    /** [LAST] minus the Advent day of [date], or 0 outside the Advent. */
    fun sceneIndex(date: LocalDate = today()): Int = findDay(date)?.let { LAST - it } ?: 0

    /** Days remaining until this Advent opens, zero if already inside one; counts to the next Advent
     *  once this year's has ended. */
    fun daysUntilAdvent(date: LocalDate = today()): Int {
        // Goes through findDay, so a non-null overrideDay makes this 0 whatever the date.
        if (isInAdvent(date)) return 0
        val opens = adventStart(date.year)
        // Once this year's Advent has ended, the count runs to next year's start. November 1st
        // gives 28.
        val next = if (date.isBefore(opens)) opens else adventStart(date.year + 1)
        return ChronoUnit.DAYS.between(date, next).toInt()
    }

    /** True while an Advent is running, i.e. [findDay] has a day for [date]. */
    fun isInAdvent(date: LocalDate = today()): Boolean = findDay(date) != null

    /** Short date label for a door's stub, e.g. "Dec 7". */
    fun shortDateLabel(day: Int, year: Int, locale: Locale): String {
        val date = dateOf(day, year)
        // Drops the period some locales add to short month names (e.g. "Dec." vs "Dec").
        return date.month.getDisplayName(TextStyle.SHORT, locale)
            .replace(".", "") + " " + date.dayOfMonth
    }

    /** The Advent starts on November 29th of [year]. */
    fun adventStart(year: Int): LocalDate = LocalDate.of(year, 11, 29)

    /**
     * Uses the system clock in the default time zone.
     */
    fun today(): LocalDate = LocalDate.now()

    /** Upper-case short weekday name of Advent door [day] in [year], without periods. */
    fun weekdayLabel(day: Int, year: Int, locale: Locale = Locale.getDefault()): String {
        val dayOfWeek = dateOf(day, year).dayOfWeek
        val weekday = dayOfWeek.getDisplayName(TextStyle.SHORT, locale)
        // Upper-cases with the same locale so language-specific casing applies.
        return weekday.replace(".", "").uppercase(locale)
    }

    /** Year of [date] (today by default). */
    fun yearOf(date: LocalDate = today()): Int = date.year
}
