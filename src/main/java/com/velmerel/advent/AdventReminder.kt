/*
 * Keeps a seasonal reminder setting for the advent calendar in app preferences and arms an exact
 * alarm that broadcasts to SparringReceiver for the next unopened door. Each settings change, and
 * each opened door, goes through scheduleAlarm, which cancels the pending alarm and then re-arms
 * it from the stored time and weekdays. The enabled flag is tied to a stored season year, so it
 * lapses when the season changes. When the alarm fires, doorForDate and verseSnippet supply the
 * door and text to show.
 */
package com.velmerel.advent

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.content.edit
import com.velmerel.managers.AppContextHolder
import com.velmerel.receivers.SparringReceiver
import app.utils.PendingIntentFlags
import app.utils.getAppPreferences2
import app.utils.logDebug
import app.utils.scheduleExactAlarm
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId

object AdventReminder {
    private const val KEY_ENABLED = "advent_reminder_enabled"
    private const val KEY_MINUTES = "advent_reminder_minutes" // minutes from midnight
    private const val KEY_WEEKDAYS = "advent_reminder_weekdays" // bitmask (Mon = bit 0)
    private const val KEY_YEAR = "advent_reminder_year"

    private const val DEFAULT_MINUTES = 9 * 60
    private const val DEFAULT_WEEKDAYS = 0b1111111

    /**
     * Looked up on every access through the global context holder rather than cached.
     */
    private val prefs get() = AppContextHolder.getContext().getAppPreferences2()

    // region Settings

    // The enabled flag only counts for the season it was saved in.
    fun isEnabled(): Boolean = prefs.getBoolean(KEY_ENABLED, false) && isSeasonCurrent()

    /**
     * With no year stored the default 0 is compared, so a never-enabled reminder counts as out of
     * season.
     */
    fun isSeasonCurrent(): Boolean = prefs.getInt(KEY_YEAR, 0) == AdventCalendar.yearOf()

    fun getReminderTime(): LocalTime {
        // Clamped to 0..1439 so LocalTime.of cannot throw; e.g. 570 stored gives 570 / 60 = 9 and
        // 570 % 60 = 30, so 09:30.
        val minutes = prefs.getInt(KEY_MINUTES, DEFAULT_MINUTES).coerceIn(0, 24 * 60 - 1)
        return LocalTime.of(minutes / 60, minutes % 60)
    }

    fun getWeekdays(): Set<DayOfWeek> {
        val mask = prefs.getInt(KEY_WEEKDAYS, DEFAULT_WEEKDAYS)
        // Bit n stands for the day with ordinal n, so a mask of 0b0011111 yields Monday to Friday.
        return DayOfWeek.entries.filter { (mask and (1 shl it.ordinal)) != 0 }.toSet()
    }

    /** The stored reminder time and days, in the property form the reminder screen reads. */
    val reminderTime: LocalTime
        /**
         * The JvmName is needed because this getter's default JVM name would clash with
         * getReminderTime().
         */
        @JvmName("reminderTimeValue") get() = getReminderTime()

    val weekdays: Set<DayOfWeek>
        @JvmName("weekdaysValue") get() = getWeekdays()

    fun enable(context: Context) {
        // Read before the edit, which may rewrite the stored year.
        val seasonWasCurrent = isSeasonCurrent()
        prefs.edit {
            putBoolean(KEY_ENABLED, true)
            // A new season starts from the default schedule.
            if (!seasonWasCurrent) {
                putInt(KEY_YEAR, AdventCalendar.yearOf())
                putInt(KEY_MINUTES, DEFAULT_MINUTES)
                putInt(KEY_WEEKDAYS, DEFAULT_WEEKDAYS)
            }
        }
        scheduleAlarm(context)
    }

    fun logDoorOpened(
        door: Int,
        of: Int,
    ) {
        logDebug("AdventReminder", "Door $door of $of opened")
        // Rescheduling lets the next alarm skip the door that was just opened.
        scheduleAlarm(AppContextHolder.getContext())
    }

    fun disable(context: Context) {
        prefs.edit { putBoolean(KEY_ENABLED, false) }
        cancelAlarm(context)
    }

    fun saveSchedule(
        time: LocalTime,
        weekdays: Set<DayOfWeek>,
        context: Context,
    ) {
        prefs.edit {
            putInt(KEY_MINUTES, time.hour * 60 + time.minute)
            // For example, Monday and Wednesday give 1 or 4 = 5; an empty set stores 0, which
            // leaves nextReminderTime nothing to pick.
            putInt(KEY_WEEKDAYS, weekdays.fold(0) { mask, day -> mask or (1 shl day.ordinal) })
        }
        // This does not touch the enabled flag, so a saved schedule only arms an alarm while the
        // reminder is on.
        scheduleAlarm(context)
    }

    // endregion

    // region Scheduling

    private fun reminderPendingIntent(context: Context): PendingIntent {
        val intent =
            Intent(context, SparringReceiver::class.java)
                .setAction("com.velmerel.reminders.ADVENT_CALENDAR_NOTIFICATION")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // cancelAlarm and scheduleAlarm both build this same request code and action, which is
        // what lets cancel match the alarm set earlier.
        return PendingIntent.getBroadcast(
            context,
            2147483627,
            intent,
            PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT),
        )
    }

    fun cancelAlarm(context: Context) {
        if (!AdventCalendarRepository.isExperimentEnabled()) return
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(reminderPendingIntent(context))
    }

    fun scheduleAlarm(context: Context) {
        if (!AdventCalendarRepository.isExperimentEnabled()) return

        // Cancelling first means that a disabled, unavailable or finished reminder leaves no stale
        // alarm behind.
        cancelAlarm(context)
        if (!isEnabled() || !AdventCalendarRepository.isAvailable()) return
        val next = nextReminderTime()
        if (next == null) {
            logDebug("AdventReminder", "No door left this season, reminder ended")
            // With no door left, the flag is cleared so later calls stop trying until the user
            // enables it again.
            prefs.edit { putBoolean(KEY_ENABLED, false) }
            return
        }

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.scheduleExactAlarm(
            next.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
            reminderPendingIntent(context),
            tag = "AdventReminder",
        )
    }

    // Earliest reminder for a door not opened yet that falls on one of the chosen weekdays.
    fun nextReminderTime(
        now: LocalDateTime = LocalDateTime.now(),
        opened: Set<Int> = AdventCalendarRepository.getOpenedDays(now.year),
        time: LocalTime = getReminderTime(),
        weekdays: Set<DayOfWeek> = getWeekdays(),
    ): LocalDateTime? =
        (1..27)
            .asSequence()
            .filter { it !in opened }
            .map { AdventCalendar.dateOf(it, year = now.year).atTime(time) }
            .firstOrNull { it.isAfter(now) && it.dayOfWeek in weekdays }

    // endregion

    // region Content

    fun doorForDate(today: LocalDate = AdventCalendar.today()): AdventDay? {
        // Returns null when the reminder is off, the calendar is unavailable, no door maps to
        // today, or today's door is already open.
        if (!isEnabled() || !AdventCalendarRepository.isAvailable()) return null
        val door = AdventCalendar.findDay(today) ?: return null
        if (door in AdventCalendarRepository.getOpenedDays(today.year)) return null
        return AdventCalendarRepository.findDay(door)
    }

    fun verseSnippet(
        day: AdventDay,
        fallback: String,
    ): String {
        val verse = day.verse
        if (verse.isEmpty()) return fallback
        if (verse.length <= 120) return verse
        // Cuts at 120 characters and drops the last piece after a space, so a word split by the
        // cut is not shown half, then appends an ellipsis.
        return verse.take(120).split(" ").dropLast(1).joinToString(" ") + "…"
    }

    // endregion
}
