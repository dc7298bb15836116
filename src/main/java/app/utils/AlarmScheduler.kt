/*
 * Logs the planned trigger time, then sets a one-shot alarm that may fire while the device idles.
 * It uses an exact alarm where allowed and an inexact one otherwise. The object wraps the
 * AlarmManager extension so callers can pass the manager in as an argument. One overload of the
 * object uses a schedule id as the log tag.
 */
package app.utils

import android.app.AlarmManager
import android.app.PendingIntent
import android.os.Build

private const val MIN_SDK_FOR_EXACT_ALARM_CHECK = 31
private const val TAG = "AlarmManager"

fun AlarmManager.scheduleExactAlarm(triggerAtMillis: Long, operation: PendingIntent, type: Int = 0, tag: String = TAG): Unit {
    logDebug(tag, "Scheduled to ${fromMillis(triggerAtMillis).formatDate("dd-MM-yyyy HH:mm")}")

    // From API 31 the exact-alarm permission is checked first; below that level an exact alarm is
    // set without any check.
    if (Build.VERSION.SDK_INT >= MIN_SDK_FOR_EXACT_ALARM_CHECK) {
        // Fall back to an inexact alarm when exact alarms are not permitted
        if (canScheduleExactAlarms()) {
            setExactAndAllowWhileIdle(type, triggerAtMillis, operation)
        } else {
            setAndAllowWhileIdle(type, triggerAtMillis, operation)
        }
    } else {
        setExactAndAllowWhileIdle(type, triggerAtMillis, operation)
    }
}

object AlarmScheduler {
    fun scheduleExactAlarm(
        alarmManager: AlarmManager,
        triggerAtMillis: Long,
        pendingIntent: PendingIntent,
        type: Int = 0,
        tag: String = TAG
    ) = alarmManager.scheduleExactAlarm(triggerAtMillis, pendingIntent, type, tag)

    fun scheduleExactAlarm(
        alarmManager: AlarmManager,
        triggerAtMillis: Long,
        pendingIntent: PendingIntent,
        scheduleId: String
    ) = alarmManager.scheduleExactAlarm(triggerAtMillis, pendingIntent, tag = scheduleId)
}
