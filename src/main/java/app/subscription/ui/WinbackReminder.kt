/*
 * Manages a single exact alarm for a winback notification sent to SparringReceiver. The trigger
 * time is kept in SettingsManager.winbackReminderAt, where 0 means none is pending.
 * scheduleIfTrial sets it once, one day after the call. rescheduleReminder registers a stored
 * future time with AlarmManager again. cancelReminder clears both the stored time and the alarm.
 */
package app.subscription.ui

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.velmerel.managers.SettingsManager
import com.velmerel.receivers.SparringReceiver
import java.util.Calendar
import java.util.Date
import app.utils.AlarmScheduler
import app.utils.DateUtils
import app.utils.PendingIntentFlags
import app.utils.logDebug

object WinbackReminder {

    fun isTrial(type: String?): Boolean {
        return type == "trial"
    }

    fun scheduleIfTrial(context: Context, type: String?) {
        if (!isTrial(type)) return
        // A nonzero stored time means a reminder has already been set, so later trial events do
        // not push it back.
        if (SettingsManager.winbackReminderAt != 0L) return

        val calendar = Calendar.getInstance()
        val triggerAt = nextDayMillis(calendar)
        SettingsManager.winbackReminderAt = triggerAt
        scheduleAlarm(context, triggerAt)
    }

    fun rescheduleReminder(context: Context) {
        val scheduledAt = SettingsManager.winbackReminderAt
        // Zero and past times are skipped. For example, a time stored for yesterday is not
        // scheduled, and the stored value is also not cleared.
        if (scheduledAt <= System.currentTimeMillis()) return
        scheduleAlarm(context, scheduledAt)
    }

    fun cancelReminder(context: Context) {
        // When nothing is stored the method returns early, so the alarm is cancelled only if a
        // time was recorded.
        if (SettingsManager.winbackReminderAt == 0L) return
        SettingsManager.winbackReminderAt = 0L
        getAlarmManager(context).cancel(buildPendingIntent(context))
        logDebug("WinbackReminder", "Cancelled winback reminder")
    }

    /**
     * Clears only the stored time. Any alarm already registered stays with AlarmManager, unlike
     * with cancelReminder.
     */
    fun resetWinbackTime() {
        SettingsManager.winbackReminderAt = 0L
    }

    private fun scheduleAlarm(context: Context, triggerAt: Long) {
        val pendingIntent = buildPendingIntent(context)
        val alarmManager = getAlarmManager(context)
        alarmManager.cancel(pendingIntent)
        AlarmScheduler.scheduleExactAlarm(
            alarmManager = alarmManager,
            triggerAtMillis = triggerAt,
            pendingIntent = pendingIntent,
            scheduleId = "WinbackReminder"
        )
        logDebug("WinbackReminder", "Scheduled winback reminder to ${DateUtils.formatDateSafe(Date(triggerAt), "dd-MM-yyyy HH:mm")}")
    }

    private fun getAlarmManager(context: Context): AlarmManager {
        return context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    }

    /**
     * cancelReminder relies on this builder returning the same PendingIntent as scheduleAlarm,
     * because both use the same receiver, action and request code.
     */
    private fun buildPendingIntent(context: Context): PendingIntent {
        val intent = Intent(context, SparringReceiver::class.java).apply {
            action = "com.velmerel.reminders.WINBACK_REMINDER_NOTIFICATION"
        }
        return PendingIntent.getBroadcast(
            context,
            2147483630,
            intent,
            PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT)
        )
    }

    // Same time of day, one day after the given moment.
    fun nextDayMillis(now: Calendar): Long = (now.clone() as Calendar).apply {
        // Works on a clone so the caller's Calendar does not move. Adding a DAY_OF_YEAR on the
        // last day of the year rolls over into the next year.
        add(Calendar.DAY_OF_YEAR, 1)
    }.timeInMillis
}
