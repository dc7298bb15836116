/*
 * Keeps a daily streak as JSON in app preferences, next to plain preference values for the highest
 * and previous totals, restore flags and reminder settings. checkDailyStreak is the daily entry
 * point: it may restore, fills in a missing day list, and then extends the streak, only raises the
 * bottom-sheet flag, or restarts it, depending on the gap since the last date. useFreezes,
 * restartStreak and the restore paths all write through saveStreak, which updates the highest and
 * previous totals and refreshes the widget. Each read of streak decodes preferences again, so the
 * next read sees a save. scheduleReminders derives three alarms from the last streak date and
 * sends them to SparringReceiver.
 */
package streaks

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.content.edit
import app.json.defaultJsonFormat
import app.utils.PendingIntentFlags
import app.utils.daysBetween
import app.utils.formatDateSafe
import app.utils.getAppPreferences2
import app.utils.logDebug
import app.utils.logError
import app.utils.now
import app.utils.plusDuration
import app.utils.scheduleExactAlarm
import app.utils.toLocalDateTime
import app.utils.withTime
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.WidgetManager
import com.velmerel.receivers.SparringReceiver
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object StreaksManager {
    /**
     * Fetched again on every access, so no preferences object is cached here.
     */
    private val prefs
        get() = AppContextHolder.appContext.getAppPreferences2()

    val streak: Streak
        get() = try {
            // A missing key makes requireNotNull throw, so the catch below returns a default
            // Streak; previousStreak always comes from the separate streak_previous value, not
            // from the JSON.
            defaultJsonFormat.decodeFromString<Streak>(requireNotNull(prefs.getString("streak", null)))
                .copy(previousStreak = streakPrevious)
        } catch (e: Exception) {
            logError(e)
            Streak(previousStreak = streakPrevious)
        }

    /** The current streak; the same as [streak]. */
    @JvmName("currentStreak")
    fun getStreak(): Streak = streak

    var streakMaxReached: Int
        get() = prefs.getInt("streak_max_reached", 0)
        set(value) {
            prefs.edit { putInt("streak_max_reached", value) }
        }

    var streakPrevious: Int
        get() = prefs.getInt("streak_previous", 0)
        set(value) {
            prefs.edit { putInt("streak_previous", value) }
        }

    /** Restores the streak to the maximum reached, when a restore is allowed. */
    fun tryRestore(): Boolean {
        val shouldRestore = isRestoreAllowed(streak)
        if (shouldRestore) {
            setRestoreGiftDelivered(true)
            isRestoreGiftPending = true
            isShowBottomSheet = true
            saveStreak(buildStreak(streakMaxReached))
        }
        return shouldRestore
    }

    /** Restores the streak to [restoringStreak], or to the maximum reached when it is null. */
    fun setRestoredStreak(restoringStreak: Int?) {
        // Capped at 3650 days. If the current total is 40 and the highest is 45, a null argument
        // saves buildStreak(45); if the highest is 40 or less, nothing changes.
        val restoredStreak = (restoringStreak ?: streakMaxReached).coerceAtMost(3650)
        val currentStreak = if (streak.isRestoringNow()) 0 else streak.totalDays()
        if (restoredStreak <= currentStreak) return // Don't restore if older

        isShowBottomSheet = true
        saveStreak(buildStreak(restoredStreak))
    }

    private fun isRestoreAllowed(streak: Streak): Boolean {
        return false
    }

    /**
     * Splits a day total into 30-day rounds. 45 gives round 1 and streak 15; 60 gives round 2 and
     * streak 0, corrected to round 1 and streak 30, so a full round stays visible; 0 stays at
     * round 0 with an empty list.
     */
    private fun buildStreak(streak: Int): Streak {
        // Streaks are counted in rounds of 30 days
        var streak = streak
        var round = streak / 30
        streak %= 30
        if (streak == 0 && round > 0) {
            streak = 30
            round--
        }
        val completedStreaks = List(streak) { StreakStatus.Completed }
        return Streak(
            streak = streak,
            streaks = completedStreaks,
            round = round,
            date = now()
        )
    }

    var isRestoreGiftPending: Boolean
        get() = prefs.getBoolean("streak_restore_gift_pending", false)
        set(value) {
            prefs.edit { putBoolean("streak_restore_gift_pending", value) }
        }
    var isShowBottomSheet: Boolean
        get() = prefs.getBoolean("streak_show_bottom_sheet", false)
        set(value) {
            prefs.edit { putBoolean("streak_show_bottom_sheet", value) }
        }

    // Reminders
    var isReminderEnabled: Boolean
        get() = prefs.getBoolean("streaks_reminder_enabled", true)
        set(value) {
            prefs.edit { putBoolean("streaks_reminder_enabled", value) }
        }
    var reminderSound: String
        get() = prefs.getString("streaks_reminder_sound", "positive").orEmpty()
        set(value) {
            prefs.edit { putString("streaks_reminder_sound", value) }
        }
    var isShowEnabled: Boolean
        get() = prefs.getBoolean("streaks_show_enabled", true)
        set(value) {
            prefs.edit { putBoolean("streaks_show_enabled", value) }
        }


    /**
     * Reminders show only when both the show flag and the reminder flag are on; both default to
     * true.
     */
    fun shouldShowReminder(): Boolean {
        return isShowEnabled && isReminderEnabled
    }

    fun restartStreak() {
        // The old total is kept in streakPrevious before the streak is overwritten with a one-day
        // streak.
        val previous = streak.totalDays()
        streakPrevious = previous
        val restartedStreak = Streak(
            streak = 1,
            streaks = listOf(StreakStatus.Completed),
            usedFreezes = 0,
            date = now(),
            previousStreak = previous,
        )
        saveStreak(restartedStreak)
        isShowBottomSheet = true
    }

    fun checkDailyStreak() {
        tryRestore()
        // Older data can have a count with no per-day list; the list is rebuilt as that many
        // Completed days, and streak is read again on the next line so the rebuilt value is used.
        if (streak.date.time != 0L && streak.streak > 0 && streak.streaks.isEmpty()) {
            saveStreak(streak.run {
                copy(streaks = List(streak) { StreakStatus.Completed })
            })
        }
        val currentStreak = streak
        val now = now()
        val lastDate = currentStreak.date
        when {
            (now.daysBetween(lastDate) == 1 || currentStreak.date == Date(0)) -> {
                val streakIncreased = currentStreak.streak + 1
                val newStreak = if (streakIncreased > 30) 1 else streakIncreased
                val newRound = if (streakIncreased > 30) {
                    currentStreak.round + 1
                } else {
                    currentStreak.round
                }
                val restDays = currentStreak.streaks + StreakStatus.Completed
                // Freezes used are reset each time the new count is a multiple of 10, for example
                // going from 9 to 10.
                val restoreGiftFreeze = newStreak % 10 == 0
                val usedFreezes = if (restoreGiftFreeze) 0 else currentStreak.usedFreezes

                val updatedStreak = currentStreak.copy(
                    streak = newStreak,
                    usedFreezes = usedFreezes,
                    streaks = restDays,
                    round = newRound,
                    date = now,
                )
                saveStreak(updatedStreak)
                isShowBottomSheet = true
            }

            // Checked before isStreakBroken, so a gap that canRecover allows only raises the
            // bottom-sheet flag and saves nothing, leaving the recovery to useFreezes.
            now.daysBetween(lastDate) > 0 && currentStreak.canRecover() -> {
                isShowBottomSheet = true
            }

            currentStreak.isStreakBroken(now) -> restartStreak()
        }
    }

    /**
     * Appends the given number of Freezed days and then one Completed day, but advances the count
     * by one only, with the same 30-day wrap as checkDailyStreak; it does not raise the
     * bottom-sheet flag.
     */
    fun useFreezes(freezes: Int) {
        val currentStreak = streak
        val now = now()
        val updatedStreaks = currentStreak.streaks + List(freezes) { StreakStatus.Freezed } +
            StreakStatus.Completed
        val streakValue = currentStreak.streak + 1
        val newStreak = if (streakValue > 30) 1 else streakValue
        val newRound = if (streakValue > 30) {
            currentStreak.round + 1
        } else {
            currentStreak.round
        }
        saveStreak(
            currentStreak.copy(
                streak = newStreak,
                usedFreezes = currentStreak.usedFreezes + freezes,
                streaks = updatedStreaks,
                round = newRound,
                date = now,
            )
        )
    }

    private fun scheduleAlarm(context: Context, time: Date, requestCode: Int, action: String) {
        val intent = Intent(context, SparringReceiver::class.java).setAction(action)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            requestCode,
            intent,
            PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT)
        )
        // Cancelling the matching PendingIntent first means each request code holds at most one
        // pending alarm, so rescheduling replaces the earlier one.
        alarmManager.cancel(pendingIntent)
        logDebug(
            "StreaksManager",
            "Scheduled to ${time.formatDateSafe("dd-MM-yyyy HH:mm")}"
        )
        alarmManager.scheduleExactAlarm(time.time, pendingIntent)
    }

    fun scheduleReminders(context: Context) {
        // Without a recorded date there is nothing to count from, so no alarms are set.
        if (streak.date == Date(0)) return

        val dateTime = streak.date.toLocalDateTime()
        // Last update at 21:30 gives a morning alarm at 08:00 the next day; last update at 10:00
        // gives 10:00 the next day, exactly one day later.
        val morningAlarmTime = if (dateTime.hour in 19..23) {
            streak.date.plusDuration(TimeUnit.DAYS, 1).withTime(8, 0)
        } else {
            streak.date.plusDuration(TimeUnit.DAYS, 1)
        }

        // Last update at 10:00 gives 19:00 the next day; last update at 21:30 gives 21:30 the next
        // day.
        val eveningAlarmTime = if (dateTime.hour in 0..18) {
            streak.date.plusDuration(TimeUnit.DAYS, 1).withTime(19, 0)
        } else {
            streak.date.plusDuration(TimeUnit.DAYS, 1)
        }

        // The lost alarm is always one day after the evening alarm, for example 19:00 two days
        // after a 10:00 update.
        val lostAlarmTime = eveningAlarmTime.plusDuration(TimeUnit.DAYS, 1)

        // The three request codes differ, so the three alarms do not replace one another.
        scheduleAlarm(
            context,
            morningAlarmTime,
            2147483644,
            "com.velmerel.reminders.DAILY_STREAKS_NOTIFICATION"
        )
        scheduleAlarm(
            context,
            eveningAlarmTime,
            2147483642,
            "com.velmerel.reminders.DAILY_NIGHT_STREAKS_NOTIFICATION"
        )
        scheduleAlarm(
            context,
            lostAlarmTime,
            2147483641,
            "com.velmerel.reminders.LOST_STREAKS_NOTIFICATION"
        )
    }

    fun saveStreak(value: Streak) {
        // The highest total only ever grows here; a lower total leaves streakMaxReached unchanged.
        if (value.totalDays() > streakMaxReached) streakMaxReached = value.totalDays()
        streakPrevious = value.previousStreak
        prefs.edit { putString("streak", defaultJsonFormat.encodeToString(value)) }

        // The widget is refreshed in a coroutine, so saveStreak returns before the widget update
        // finishes.
        GlobalScope.launch {
            WidgetManager.updateStreaksWidget(AppContextHolder.appContext)
        }
    }

    fun setRestoreGiftDelivered(value: Boolean) {
        prefs.edit { putBoolean("streak_restore_gift_delivered", value) }
    }
}
