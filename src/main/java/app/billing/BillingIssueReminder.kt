/*
 * Schedules and cancels reminder broadcasts for billing problems through AlarmManager. Each
 * reminder is a PendingIntent aimed at SparringReceiver, identified by one of three action strings
 * paired with its own request code. Scheduling builds the intent with FLAG_UPDATE_CURRENT and
 * cancels any alarm already tied to it before handing it to AlarmScheduler, so a repeat call
 * replaces a reminder rather than adding a second one. The account-hold delays all go through one
 * shared helper, the grace-period method sets up its two alarms itself, and cancelAll removes all
 * three. Whether a hold reminder may be rescheduled depends on the state stored in
 * SettingsManager.
 */
package app.billing

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.utils.AlarmScheduler
import app.utils.PendingIntentFlags
import app.utils.logDebug
import com.velmerel.managers.SettingsManager
import com.velmerel.receivers.SparringReceiver
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

object BillingIssueReminder {

    private const val ACTION_ACCOUNT_HOLD = "com.velmerel.reminders.BILLING_ACCOUNT_HOLD_REMINDER"
    private const val ACTION_GRACE_PERIOD = "com.velmerel.reminders.BILLING_GRACE_PERIOD_REMINDER"
    private const val ACTION_GRACE_PERIOD_EXPIRING =
        "com.velmerel.reminders.BILLING_GRACE_PERIOD_EXPIRING_REMINDER"

    /**
     * The three request codes differ, so each action gets its own PendingIntent slot; the
     * schedulers and cancelAll must use the same action and code pair for a cancel to match.
     */
    private const val ACCOUNT_HOLD_REQUEST_CODE = Integer.MAX_VALUE - 11
    private const val GRACE_PERIOD_REQUEST_CODE = Integer.MAX_VALUE - 9
    private const val GRACE_PERIOD_EXPIRING_REQUEST_CODE = Integer.MAX_VALUE - 10

    /**
     * Reschedules the account-hold reminder for 7 days later while the account is still on hold.
     */
    fun rescheduleAccountHoldReminder(context: Context) {
        // The reminder is rescheduled only while SettingsManager still records account hold; once
        // the observer clears or changes that state, the chain of weekly reminders stops here.
        if (SettingsManager.billingIssueState != BillingIssueType.AccountHold.value) {
            logDebug(
                "BillingIssueReminder",
                "Account hold resolved — skipping reschedule"
            )
            return
        }
        scheduleReminder(context, TimeUnit.DAYS.toMillis(7))
        logDebug("BillingIssueReminder", "Rescheduled account hold reminder for 7 days")
    }

    /**
     * Fires an account-hold reminder 24 hours from now.
     */
    fun scheduleAccountHoldDayReminder(context: Context) {
        scheduleReminder(context, TimeUnit.HOURS.toMillis(24))
        logDebug("BillingIssueReminder", "Scheduled account hold 24h reminder")
    }

    /**
     * Schedules two reminders for the grace period:
     * 1. 24h from now
     * 2. 1 day before the grace period end date (if in the future)
     */
    fun scheduleGracePeriodReminders(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val now = System.currentTimeMillis()

        // 24h from now
        val oneDayMillis = TimeUnit.HOURS.toMillis(24)
        val triggerTime24h = now + oneDayMillis
        val intent24h = getBroadcastIntent(context, ACTION_GRACE_PERIOD, GRACE_PERIOD_REQUEST_CODE)
        alarmManager.cancel(intent24h) // clear any previous pending for this code
        AlarmScheduler.scheduleExactAlarm(
            alarmManager = alarmManager,
            triggerAtMillis = triggerTime24h,
            pendingIntent = intent24h,
            tag = "BillingIssueReminder"
        )
        logDebug("BillingIssueReminder", "Scheduled grace period 24h reminder")

        // 1 day before grace period end date
        val endDateStr = SettingsManager.billingGracePeriodEndDate ?: return
        if (endDateStr.isEmpty()) return

        @SuppressLint("SimpleDateFormat")
        val formatter = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        val endDate = try {
            formatter.parse(endDateStr)
        } catch (e: Exception) {
            null
        } ?: return
        // The parsed date is midnight at the start of the end day in the default time zone, so
        // subtracting 24 hours puts the alarm at midnight at the start of the previous day.
        val dayBeforeMillis = endDate.time - TimeUnit.HOURS.toMillis(24)

        // An end date less than a day away, or already passed, gives a time not after now, so no
        // expiring alarm is set and any earlier one is left as it was.
        if (dayBeforeMillis > now) {
            val intentExpiring = getBroadcastIntent(
                context,
                ACTION_GRACE_PERIOD_EXPIRING,
                GRACE_PERIOD_EXPIRING_REQUEST_CODE
            )
            alarmManager.cancel(intentExpiring)
            AlarmScheduler.scheduleExactAlarm(
                alarmManager = alarmManager,
                triggerAtMillis = dayBeforeMillis,
                pendingIntent = intentExpiring,
                tag = "BillingIssueReminder"
            )
            logDebug("BillingIssueReminder", "Scheduled grace period expiring reminder (24h before end)")
        } else {
            logDebug("BillingIssueReminder", "Grace period expiring reminder skipped — time already past")
        }
    }

    /**
     * Cancels all billing-issue reminders.
     */
    fun cancelAll(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // FLAG_NO_CREATE returns null instead of creating a PendingIntent when none matches, so
        // cancelling an alarm that was never set creates nothing; a lookup succeeds only for an
        // intent made earlier with the same action and request code.
        fun cancelAlarm(action: String, requestCode: Int) {
            val intent = Intent(context, SparringReceiver::class.java).setAction(action)
            val pi = PendingIntent.getBroadcast(
                context, requestCode, intent,
                PendingIntentFlags.flag(PendingIntent.FLAG_NO_CREATE)
            )
            if (pi != null) {
                alarmManager.cancel(pi)
                // Cancelling the PendingIntent itself as well drops it from the system, so a later
                // NO_CREATE lookup returns null until a scheduler creates it again.
                pi.cancel()
            }
        }

        cancelAlarm(ACTION_GRACE_PERIOD, GRACE_PERIOD_REQUEST_CODE)
        cancelAlarm(ACTION_GRACE_PERIOD_EXPIRING, GRACE_PERIOD_EXPIRING_REQUEST_CODE)
        cancelAlarm(ACTION_ACCOUNT_HOLD, ACCOUNT_HOLD_REQUEST_CODE)
        logDebug("BillingIssueReminder", "Cancelled all billing issue reminders")
    }

    private fun scheduleReminder(context: Context, delayMillis: Long) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val triggerTime = System.currentTimeMillis() + delayMillis
        // Every delay routed here uses the account-hold action, so the 24h and 7-day reminders
        // replace one another.
        val intent = getBroadcastIntent(context, ACTION_ACCOUNT_HOLD, ACCOUNT_HOLD_REQUEST_CODE)
        alarmManager.cancel(intent) // remove any previous alarm for this code
        AlarmScheduler.scheduleExactAlarm(
            alarmManager = alarmManager,
            triggerAtMillis = triggerTime,
            pendingIntent = intent,
            tag = "BillingIssueReminder"
        )
    }

    private fun getBroadcastIntent(context: Context, action: String, requestCode: Int): PendingIntent {
        val intent = Intent(context, SparringReceiver::class.java).setAction(action)
        return PendingIntent.getBroadcast(
            context, requestCode, intent,
            PendingIntentFlags.flag(PendingIntent.FLAG_UPDATE_CURRENT)
        )
    }
}
