/*
 * Builds and cancels the routine reminder alarms, and reports the device settings that can stop
 * them from firing. rescheduleAll first cancels everything. It then expands each active routine
 * into timed slots over up to twenty days: one, two or evenly spaced reminders a day, on the
 * routine's active weekdays. It passes the slots through SlotScheduler, marks game slots, and sets
 * one exact alarm per slot to AlarmReceiver, using the slot's list index as request code.
 * cancelAll finds those alarms again by probing request codes 0 to 255. Shared preferences hold a
 * launch counter, dialog flags and the per-day game slot positions.
 */
package com.velmerel.managers

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.PowerManager
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.edit
import app.model.ReminderSlot
import app.reminders.SaleOfferReminder
import app.reminders.runAll
import app.reminders.SlotScheduler
import app.reminders.SundayWrapReminder
import app.utils.AppConstants
import app.utils.AppLogger
import app.utils.DateUtils
import app.utils.TimeOfDay
import app.utils.PendingIntentFlags
import app.utils.getAppPreferences2
import app.utils.logDebug
import app.utils.scheduleExactAlarm
import app.utils.toArrayList
import com.velmerel.advent.AdventReminder
import com.velmerel.model.Routine
import com.velmerel.receivers.AlarmReceiver
import com.velmerel.receivers.OffersReceiver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import streaks.StreaksManager
import java.time.ZoneId
import java.util.Calendar
import java.util.Date
import kotlin.random.Random

object RemindersManager {

    /**
     * Read when the object is first used, so AppSettings must already hold a context by then.
     */
    private val prefs: SharedPreferences = getAppPreferences2(AppSettings.getContext())
    /**
     * Per-routine counter for the count > 2 case. It is reset for each routine and by cancelAll.
     */
    private var scheduledCount = 0

    fun isBatteryOptimizationIgnored(context: Context): String {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // Checks the fixed package name in the literal rather than context.packageName, and
        // returns the result as the text "true" or "false".
        return powerManager.isIgnoringBatteryOptimizations("com.velmerel.facts").toString()
    }

    fun canScheduleExactAlarms(context: Context): Boolean {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Below Android 12 (S) no exact-alarm permission exists, so this returns true without
        // asking AlarmManager.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()
    }

    fun areNotificationsEnabled(context: Context?): Boolean {
        // A null context throws here because of the non-null assertion.
        return NotificationManagerCompat.from(context!!).areNotificationsEnabled()
    }

    fun getTotalScheduledCount(): Int {
        // Sums count over every stored routine, including inactive and premium ones. One more is
        // added when the streak reminder is due.
        val routineCount = RoutineRepository.loadRoutines().sumOf { it.count }
        val streakCount = if (StreaksManager.shouldShowReminder()) 1 else 0
        return routineCount + streakCount
    }

    fun getIssues(context: Context): List<PermissionIssue> {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val issues = mutableListOf<PermissionIssue>()
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager

        // The checks are independent, so the list can hold zero to three issues, in this fixed
        // order.
        if (!powerManager.isIgnoringBatteryOptimizations(context.packageName)) {
            issues.add(PermissionIssue.BatteryOptimization)
        }

        // The exact-alarm check applies only from Android 12 (S), where that permission exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            issues.add(PermissionIssue.ExactAlarmPermission)
        }

        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            issues.add(PermissionIssue.DisabledNotifications)
        }

        return issues.toList()
    }


    fun hasNoIssues(context: Context) = getIssues(context).isEmpty()

    @JvmStatic
    fun rescheduleAll(context: Context) {
        // Cancelling first keeps alarms from an earlier schedule from firing alongside the new
        // one.
        cancelAll(context)
        resetLaunchCount()
        // Skips inactive routines, and premium routines unless the user is premium.
        val allRoutines = RoutineRepository.loadRoutines()
            .filter { it.isActive }
            .filter { !it.isPremium || AppSettings.isPremium() }
            .toArrayList()

        logRemindersAsync(allRoutines)

        val allSchedules = mutableListOf<ReminderSlot?>()
        allRoutines.forEach { routine ->
            scheduledCount = 0
            val componentName = ComponentName(context, AlarmReceiver::class.java)
            // The receiver component is enabled before any alarm targets it, and DONT_KILL_APP
            // keeps the process running through the change.
            context.packageManager.setComponentEnabledSetting(
                componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
            )

            val count = routine.count
            val startTimeStart = DateUtils.parseTime(routine.startDate)
            var startStartPointer = DateUtils.setTimeOfDay(Calendar.getInstance(), startTimeStart)
            var startStartTime = startStartPointer.timeInMillis

            // A single reminder a day, or a routine with no end time, gets one slot at the start
            // time on each of 20 consecutive days. Slots already in the past come back as null.
            if (count == 1 || routine.endDate.isEmpty()) {
                for (day in 0 until 20) {
                    allSchedules.add(firstReminder(startStartPointer, routine))
                    startStartPointer = DateUtils.setTimeOfDay(DateUtils.addDays(startStartPointer, 1), startTimeStart)
                }
            } else {
                val startTimeEnd = DateUtils.parseTime(routine.endDate)
                var startEndPointer = DateUtils.setTimeOfDay(Calendar.getInstance(), startTimeEnd)
                var startEndTime = startEndPointer.timeInMillis
                when {
                    // Two reminders a day give one slot at the start time and one at the end time
                    // on each active day.
                    count == 2 -> {
                        for (day in 0 until 20) {
                            allSchedules.add(firstReminder(startStartPointer, routine))
                            allSchedules.add(lastReminder(startEndPointer, routine))
                            startStartPointer = DateUtils.setTimeOfDay(DateUtils.addDays(startStartPointer, 1), startTimeStart)
                            startEndPointer = DateUtils.setTimeOfDay(DateUtils.addDays(startEndPointer, 1), startTimeEnd)
                        }
                    }
                    count > 2 -> {
                        // An overnight window such as 22:00 to 06:00 has its end moved to the next
                        // day, so the span stays positive (8 h here).
                        if (startTimeStart.isAfter(startTimeEnd)) {
                            val nextEnd = DateUtils.addDays(startEndPointer, 1)
                            val timeOfDayEnd = DateUtils.setTimeOfDay(nextEnd, startTimeEnd)
                            startEndTime = timeOfDayEnd.timeInMillis
                        }
                        // Spreads count reminders evenly from start to end. For example, 08:00 to
                        // 20:00 with count 4 gives 12 h / 3 = 4 h, so slots fall at 08, 12, 16 and
                        // 20. Overnight 22:00 to 06:00 with count 3 gives 22, 02 and 06.
                        val increment = (startEndTime - startStartTime) / (count - 1)
                        for (day in 0 until 20) {
                            val dayStart = nextActiveDay(routine, startStartPointer.timeInMillis)
                            startStartPointer.timeInMillis = dayStart
                            ++scheduledCount
                            // The counter grows by count each day, so the loop stops once it
                            // passes 20. With count 4 it reaches 21 at the start of the sixth day,
                            // so five days are scheduled. With count 3, seven days are scheduled.
                            if (scheduledCount > 20) break // limit exceeded
                            allSchedules.add(firstReminder(startStartPointer, routine))
                            for (i in 1 until count) {
                                ++scheduledCount
                                // Later slots are offsets from that day's start and are not
                                // checked against active days themselves. Only future times are
                                // kept.
                                val nextReminder = (increment * i) + dayStart
                                if (DateUtils.isAfter(DateUtils.fromMillis(nextReminder), DateUtils.now())) {
                                    allSchedules.add(ReminderSlot(Date(nextReminder), routine))
                                }
                            }
                            // nextActiveDay may have moved the pointer forward, so it is advanced
                            // one day from there and reset to the start time.
                            startStartPointer = DateUtils.setTimeOfDay(DateUtils.addDays(startStartPointer, 1), startTimeStart)
                        }
                    }
                }
            }

            // Only non-null slots are passed to runAll, and its result is what gets alarms.
            val scheduleResult = SlotScheduler().let { allSchedules.filterNotNull().runAll(it) }

            val finalSchedules = scheduleResult.toList()
            // Holds the list indexes that get the game flag; the same index is also the alarm's
            // request code.
            val gameIndexes = chooseGameSlots(finalSchedules)
            finalSchedules.forEachIndexed { index, reminder ->
                logDebug(
                    "RemindersManager",
                    "Scheduling reminder at ${DateUtils.formatDate(reminder.time, "dd-MM-yyyy hh:mm a")}"
                )
                setExactAlarm(
                    context,
                    reminder.time.time,
                    createReminderIntent(context, index, reminder.routine, reminder.time.time, index in gameIndexes)
                )
            }
        }

        // cancelAll removed the Sunday and advent alarms, so they are set again after the routine
        // alarms.
        resetScheduleState()
        SundayWrapReminder.scheduleReminder(context)
        AdventReminder.scheduleAlarm(context)
        AppLogger.loggers.forEach { it.logEvent(TAG, "Setup of ${allSchedules.filterNotNull().size} reminders") }
    }


    /**
     * Returns the given instant if its weekday is active. Otherwise it moves forward whole days,
     * keeping the time of day. days is indexed by DAY_OF_WEEK - 1, so Sunday maps to 0. The loop
     * ends only when a true entry is reached, so days needs at least one. A null routine throws.
     */
    private fun nextActiveDay(routine: Routine?, startStartTime: Long): Long {
        val cal = Calendar.getInstance().apply {
            timeInMillis = startStartTime
        }
        var tomorrowDay = cal.get(Calendar.DAY_OF_WEEK)

        // If today is already on then use it
        if (routine!!.days[tomorrowDay - 1]){
            return cal.timeInMillis
        } else {
            while (!routine.days[tomorrowDay - 1]) {
                cal.add(Calendar.DAY_OF_MONTH, 1)
                tomorrowDay = cal.get(Calendar.DAY_OF_WEEK)
            }
            return cal.timeInMillis
        }
    }

    /**
     * Moves the caller's Calendar to the next active day in place; the loops in rescheduleAll
     * advance from that moved position. Returns null when that time has already passed.
     */
    private fun firstReminder(startStartPointer: Calendar, routine: Routine): ReminderSlot? {
        startStartPointer.timeInMillis = nextActiveDay(routine, startStartPointer.timeInMillis)
        val ms = startStartPointer.timeInMillis
        return if (DateUtils.isAfter(DateUtils.fromMillis(ms), DateUtils.now())) {
            ReminderSlot(Date(ms), routine)
        } else {
            null
        }
    }

    /**
     * The active day is judged on the end pointer's date. For overnight windows the slot lands one
     * day later: an active Monday with 22:00 to 06:00 gives Tuesday 06:00. Returns null when that
     * time has already passed.
     */
    private fun lastReminder(startEndPointer: Calendar, routine: Routine): ReminderSlot? {
        val startTimeStart = DateUtils.parseTime(routine.startDate)
        val startTimeEnd = DateUtils.parseTime(routine.endDate)
        val ms = nextActiveDay(routine, startEndPointer.timeInMillis)
        startEndPointer.timeInMillis = ms

        val endMs = if (startTimeStart.isAfter(startTimeEnd)) {
            (startEndPointer.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 1) }.timeInMillis
        } else {
            ms
        }
        return if (DateUtils.isAfter(DateUtils.fromMillis(endMs), DateUtils.now())) {
            ReminderSlot(Date(endMs), routine)
        } else {
            null
        }
    }

    private fun resetScheduleState() {
        // Only schedules the sale reminder, using the context held by AppSettings.
        SaleOfferReminder.scheduleSaleReminder(AppSettings.getContext())
    }

    @JvmStatic
    fun getLaunchCount(): Int {
        return prefs.getInt(preferenceCountKey, 0)
    }

    @JvmStatic
    fun incrementLaunchCount() {
        // The current value is read inside the edit block and written back plus one.
        prefs.edit {
            val newNumber = getLaunchCount() + 1
            putInt(preferenceCountKey, newNumber)
        }
    }

    @JvmStatic
    fun resetLaunchCount() {
        // Called by rescheduleAll, so every reschedule sets the counter back to 0.
        prefs.edit {
            putInt(preferenceCountKey, 0)
        }
    }

    /** Whether the reminders help dialog (shown once, on Huawei devices) was already shown. */
    @JvmStatic
    fun isRemindersHelpShowed(): Boolean {
        return prefs.getBoolean(remindersHelpShowedKey, false)
    }

    @JvmStatic
    fun setRemindersHelpShowed(showed: Boolean) {
        prefs.edit {
            putBoolean(remindersHelpShowedKey, showed)
        }
    }

    /** Counts one more showing of the battery optimization dialog. */
    @JvmStatic
    fun addRemindersBatteryOptimizationShowed() {
        prefs.edit {
            // Starts from 0 when the key has never been written.
            putInt(batteryOptimizationShowedKey, prefs.getInt(batteryOptimizationShowedKey, 0) + 1)
        }
    }

    fun getTotalRoutineCount(): Int {
        // Same sum as getTotalScheduledCount but without the streak reminder.
        return RoutineRepository.loadRoutines().sumOf { it.count }
    }

    fun cancelAll(context: Context) {
        logDebug(TAG, "CancelAlarms")
        cancelOffersNotification(context)
        SundayWrapReminder.cancelReminder(context)
        AdventReminder.cancelAlarm(context)

        val intent = Intent(context, AlarmReceiver::class.java)

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Probes request codes 0 to 255. Intent matching ignores extras, so any AlarmReceiver
        // alarm set with one of these codes is found. FLAG_NO_CREATE returns null instead of
        // creating a new PendingIntent.
        for (i in 0 until 256) {
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                i,
                intent,
                PendingIntentFlags.withImmutable(PendingIntent.FLAG_NO_CREATE)
            )
            if (pendingIntent != null) {
                AppLogger.loggers.forEach { it.logEvent(TAG, "Pending intent with $i is not null") }
                // Both the alarm and the PendingIntent are cancelled, so a later FLAG_NO_CREATE
                // lookup returns null.
                alarmManager.cancel(pendingIntent)
                pendingIntent.cancel()
            }
        }
        scheduledCount = 0
    }

    private fun cancelOffersNotification(context: Context) {
        val intent = Intent(context, OffersReceiver::class.java).apply {
            action = "com.velmerel.OffersReceiver.SHOW_NOTIFICATION"
        }
        // The action and request code must match the ones the offer alarm was created with, or the
        // lookup returns null and nothing is cancelled.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            999999,
            intent,
            PendingIntentFlags.withImmutable(PendingIntent.FLAG_NO_CREATE)
        )

        pendingIntent?.also {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alarmManager.cancel(it)
            it.cancel()
        }
    }

    private fun createReminderIntent(context: Context, requestCode: Int, routine: Routine, time: Long, withGame: Boolean): PendingIntent {
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code, so a rebuilt schedule reuses the same slots.
        return PendingIntent.getBroadcast(
            context,
            requestCode,
            Intent(context, AlarmReceiver::class.java)
                .putExtra("extra_routine_id", routine.routineId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(AppConstants.extraScheduleTime, time)
                .putExtra(AppConstants.extraIsGameReminder, withGame),
            PendingIntentFlags.withImmutable(PendingIntent.FLAG_UPDATE_CURRENT)
        )
    }

    /**
     * Picks which reminder slots of the schedule should carry a game.
     *
     * The scheduled list is grouped by calendar day and one slot of each day gets the game.
     * The chosen position is persisted per day so that later rebuilds on the same day keep
     * choosing the same slot; without a valid stored position, it is drawn from a random
     * generator seeded with the day.
     */
    private fun chooseGameSlots(finalSchedules: List<ReminderSlot>): Set<Int> {
        // Reminder games are only enabled for some apps
        if (!listOf("vocabulary", "silbo").contains("facts")) return emptySet()
        // With no slots there are no days to group, so no game indexes are returned.
        if (finalSchedules.isEmpty()) return emptySet()

        // Days are taken in the device time zone, so a slot at 23:30 belongs to its local calendar
        // day.
        val zone = ZoneId.systemDefault()
        val byDay = finalSchedules.mapIndexed { index, slot ->
            val day = slot.time.toInstant().atZone(zone).toLocalDate()
            day to index
        }.groupBy({ it.first }, { it.second })

        val result = mutableSetOf<Int>()
        byDay.forEach { (day, indexes) ->
            if (indexes.isEmpty()) return@forEach
            // One key per local date, for example "reminder_game_slot_2024-01-05", since LocalDate
            // prints in ISO form.
            val persistedKey = "reminder_game_slot_$day"
            val persisted = prefs.getInt(persistedKey, -1)
            // A stored position is used only if it is in range. If a day now has fewer slots than
            // before, a new position is drawn. For example, slots [3, 4, 5] with stored position 1
            // pick index 4.
            val chosenPosition = if (persisted >= 0 && persisted < indexes.size) {
                persisted
            } else {
                // Seeding with the epoch day makes the draw the same for that day, even before
                // anything is stored.
                val random = Random(day.toEpochDay()).nextInt(indexes.size)
                prefs.edit { putInt(persistedKey, random) }
                random
            }
            result.add(indexes[chosenPosition])
        }
        return result
    }

    private fun setExactAlarm(context: Context, time: Long, intent: PendingIntent) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Delegates to the scheduleExactAlarm extension, tagged "Reminder".
        alarmManager.scheduleExactAlarm(time, intent, tag = "Reminder")
    }

    // For analytics
    private fun logRemindersAsync(remindersList: List<Routine>) {
        // Runs on the Default dispatcher so rescheduleAll does not wait for the analytics calls.
        GlobalScope.launch(Dispatchers.Default) {
            val reminders2return: MutableList<String> = ArrayList()
            // Clears eleven properties, "Reminder [0]" to "Reminder [10]", before writing one for
            // each routine passed in.
            for (i in 0..10) {
                reminders2return.add("Reminder [$i]")
            }
            FirebaseEvents.resetUserProperties(*reminders2return.toTypedArray())
            for (i in remindersList.indices) {
                val item = remindersList[i]
                // The property index follows the position in the filtered list, so it is not the
                // routine id.
                FirebaseEvents.broadcastEventPairsLogged(
                    "Reminder [$i]" to
                            "id=${item.routineId}, number=${item.count}, days=${item.days.joinToString()}, start=${item.startDate}, end=${item.endDate}, active=${item.isActive}")
            }
        }
    }


    private const val TAG = "RemindersManger"
    /**
     * These keys are what the stored values are found under, so renaming them loses values saved
     * earlier.
     */
    private const val preferenceCountKey = "reminders_launched_numbercom.hrd.facts"
    private const val remindersHelpShowedKey = "reminders_help_showed"
    private const val batteryOptimizationShowedKey = "reminders_battery_optimization_showed"
}

/** Later in the day: compared by hour, then minute, then second. */
private fun TimeOfDay.isAfter(other: TimeOfDay): Boolean =
    compareValuesBy(this, other, TimeOfDay::hour, TimeOfDay::minute, TimeOfDay::seconds) > 0
