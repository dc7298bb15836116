/*
 * Schedules a weekly exact alarm for Sunday morning that broadcasts the Sunday Wrap action to
 * SparringReceiver, and counts the actions recorded in the current Monday-to-Monday week.
 * Scheduling and cancelling both check isEnabled first and return at once when it is false.
 * scheduleReminder cancels any pending alarm before it decides, so when no routine is active the
 * old alarm is removed and no new one is set.
 */
package app.reminders

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.utils.PendingIntentFlags
import app.utils.logDebug
import app.utils.scheduleExactAlarm
import com.velmerel.managers.QuoteActionsManager
import com.velmerel.managers.RoutineRepository
import com.velmerel.receivers.SparringReceiver
import java.time.DayOfWeek
import java.time.ZonedDateTime
import java.time.temporal.TemporalAdjusters

object SundayWrapReminder {

    fun scheduleReminder(context: Context) {
        if (!isEnabled()) return

        cancelReminder(context)

        if (!hasActiveReminders()) {
            logDebug("SundayWrapReminder", "No active reminders, Sunday Wrap not scheduled")
            return
        }

        val targetDateTime = nextSundayAt()
        val triggerAtMillis = targetDateTime.toInstant().toEpochMilli()

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = buildPendingIntent(context)
        alarmManager.scheduleExactAlarm(triggerAtMillis, intent, tag = "SundayWrapReminder")
    }

    fun cancelReminder(context: Context) {
        if (!isEnabled()) return

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(buildPendingIntent(context))
    }

    fun isEnabled(): Boolean {
        return false
    }

    fun hasActiveReminders(): Boolean {
        return RoutineRepository.hasActiveRoutines()
    }

    /**
     * Picks this Sunday or the next, at hour:00 in now's zone. Example: on Sunday at 11:00,
     * today's 10:00 is not after now, so the following Sunday is returned; on Sunday at 09:00,
     * today's 10:00 is returned.
     */
    fun nextSundayAt(now: ZonedDateTime = ZonedDateTime.now(), hour: Int = 10): ZonedDateTime {
        val candidate = now
            .with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY))
            .withHour(hour)
            .withMinute(0)
            .withSecond(0)
            .withNano(0)

        return if (candidate.isAfter(now)) candidate else candidate.plusWeeks(1)
    }

    fun countThisWeek(now: ZonedDateTime = ZonedDateTime.now()): Int {
        // The week runs from Monday 00:00 in now's zone to the same moment one week later.
        // atStartOfDay follows the zone's rules on days when midnight is skipped.
        val weekStart = now
            .with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
            .toLocalDate()
            .atStartOfDay(now.zone)
        val weekEnd = weekStart.plusWeeks(1)

        return QuoteActionsManager.countActionsBetween(
            weekStart.toInstant().toEpochMilli(),
            weekEnd.toInstant().toEpochMilli()
        )
    }

    /**
     * Schedule and cancel must build the same action, receiver and request code, or cancel would
     * not match the pending alarm.
     */
    private fun buildPendingIntent(context: Context): PendingIntent {
        val intent = Intent(context, SparringReceiver::class.java)
            .setAction(ACTION_SUNDAY_WRAP_NOTIFICATION)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        return PendingIntent.getBroadcast(
            context,
            REQUEST_CODE,
            intent,
            PendingIntentFlags.build(PendingIntent.FLAG_UPDATE_CURRENT)
        )
    }

    private const val ACTION_SUNDAY_WRAP_NOTIFICATION = "com.velmerel.reminders.SUNDAY_WRAP_NOTIFICATION"
    private const val REQUEST_CODE = 2147483633
}
