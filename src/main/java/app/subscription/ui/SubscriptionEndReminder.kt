/*
 * Schedules or cancels a single exact alarm that broadcasts to SparringReceiver seven days before
 * the stored premium expiry date. scheduleReminder reads the enabled setting, the expiry string
 * and a language-specific date pattern from SettingsManager and parses the date. It stops with
 * only a debug log if the date is missing, unparsable or already past. Both methods build the same
 * PendingIntent (same receiver, action and request code), which lets cancelReminder and the
 * cancel-before-schedule step match an alarm set earlier.
 */
package app.subscription.ui

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.velmerel.managers.LanguageManager
import com.velmerel.managers.SettingsManager
import com.velmerel.receivers.SparringReceiver
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import app.utils.AlarmScheduler
import app.utils.DateUtils
import app.utils.PendingIntentFlags
import app.utils.logDebug

object SubscriptionEndReminder {
    fun scheduleReminder(context: Context) {
        if (!SettingsManager.isSubscriptionEndReminderEnabled()) {
            logDebug("SubscriptionEndReminder", "Subscription end reminder is disabled")
            // Turning the setting off also clears any alarm set earlier, so callers need no
            // separate cancel call.
            cancelReminder(context)
            return
        }

        val expirationDateStr = SettingsManager.premiumExpiresDate
        if (expirationDateStr.isEmpty()) {
            logDebug("SubscriptionEndReminder", "Premium expiration date is empty, cannot schedule reminder")
            return
        }

        val language = SettingsManager.language
        val datePattern = LanguageManager.findDatePattern(language)

        // The pattern follows the stored language, but parsing uses the device's default locale,
        // so month or day names in the string must match that locale.
        val dateFormat = SimpleDateFormat(datePattern, Locale.getDefault())
        // A parse exception or a null result ends the method without scheduling anything and
        // leaves any existing alarm in place.
        val expirationDate = try {
            dateFormat.parse(expirationDateStr)
        } catch (e: Exception) {
            logDebug("SubscriptionEndReminder", "Failed to parse expiration date: $expirationDateStr - ${e.message}")
            return
        } ?: return

        // The reminder fires seven days before the subscription expires.
        val reminderTime = Date(expirationDate.time - TimeUnit.DAYS.toMillis(7))

        val now = Date()
        // Example: an expiry 5 days away gives a reminder time 2 days in the past, so the method
        // returns before any earlier alarm is cancelled.
        if (reminderTime.before(now)) {
            logDebug("SubscriptionEndReminder", "Reminder time is in the past, cannot schedule")
            return
        }

        val intent = Intent(context, SparringReceiver::class.java).apply {
            action = "com.velmerel.reminders.SUBSCRIPTION_END_REMINDER_NOTIFICATION"
        }

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        val pendingIntent = PendingIntent.getBroadcast(
            context,
            2147483640,
            intent,
            PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT)
        )

        // Clears any alarm already registered with this PendingIntent before the new trigger time
        // is set.
        alarmManager.cancel(pendingIntent)
        AlarmScheduler.scheduleExactAlarm(
            alarmManager = alarmManager,
            triggerAtMillis = reminderTime.time,
            pendingIntent = pendingIntent,
            scheduleId = "SubscriptionEndReminder"
        )
        logDebug("SubscriptionEndReminder", "Scheduled subscription end reminder to ${DateUtils.formatDateSafe(reminderTime, "dd-MM-yyyy HH:mm")}")
    }

    fun cancelReminder(context: Context) {
        val intent = Intent(context, SparringReceiver::class.java).apply {
            action = "com.velmerel.reminders.SUBSCRIPTION_END_REMINDER_NOTIFICATION"
        }
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The receiver, action and request code must match those in scheduleReminder, so that the
        // system returns the same PendingIntent and this cancel removes the scheduled alarm.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            2147483640,
            intent,
            PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT)
        )
        alarmManager.cancel(pendingIntent)
        logDebug("SubscriptionEndReminder", "Cancelled subscription end reminder")
    }
}
