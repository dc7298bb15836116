/*
 * Schedules a reminder shortly before an annual plan's free trial ends, broadcasting to
 * SparringReceiver. scheduleForAnnual computes the fire time from the trial length and the lead
 * hours, stores it in AppSettings.trialEndingReminderAt and sets the alarm. rescheduleIfNeeded
 * later recreates the alarm from that stored value, and resetStoredTime clears the value so
 * nothing is rescheduled. Lead hours are 36 for iam, and also for the bible and vocabulary flavors
 * when their feature flag is on; otherwise they are 24.
 */
package app.reminders

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.abtest.cache.FeatureFlag
import app.abtest.cache.ParameterFlags
import app.premium2.PlanPrices
import app.utils.DateUtils
import app.utils.PendingIntentFlags
import app.utils.logDebug
import app.utils.scheduleExactAlarm
import com.velmerel.managers.AppSettings
import com.velmerel.managers.ProductManager
import com.velmerel.receivers.SparringReceiver
import java.util.Calendar
import java.util.Date

object TrialReminder {

    /**
     * Lead time in hours for this app's flavor.
     */
    fun defaultLeadHours(): Int =
        leadTimeForFlavor("facts")

    /**
     * Lead time in hours for the given flavor; [isFlagOn] looks up feature flags.
     */
    fun leadTimeForFlavor(
        flavor: String,
        isFlagOn: (FeatureFlag) -> Boolean = { ParameterFlags.isEnabled(it) }
    ): Int = when (flavor) {
        "iam" -> 36
        "biblewidgets" -> leadTimeHours(isFlagOn(FeatureFlag.TrialReminderLeadTimeBible))
        "vocabulary", "silbo" -> leadTimeHours(isFlagOn(FeatureFlag.TrialReminderLeadTimeVocabulary))
        else -> 24
    }

    /**
     * Nothing is scheduled when the flag is off, the plan has no trial, or the computed time is
     * not strictly in the future. The stored time is updated only when an alarm is set.
     */
    fun scheduleForAnnual(context: Context, annual: PlanPrices, trialReminderFlag: Boolean, defaultLeadHours: Int) {
        if (!trialReminderFlag || annual.trialDays <= 0) return

        val nowMs = System.currentTimeMillis()
        val triggerAtMillis = computeTriggerTime(annualLeadDays(annual), defaultLeadHours, nowMs)
        if (triggerAtMillis <= nowMs) return

        AppSettings.trialEndingReminderAt = triggerAtMillis
        scheduleAlarm(context, triggerAtMillis)
    }

    /**
     * Restores the alarm if the stored reminder time is still in the future.
     */
    fun rescheduleIfNeeded(context: Context) {
        val triggerAtMillis = AppSettings.trialEndingReminderAt
        // After resetStoredTime the stored value is 0, which is always in the past, so nothing is
        // scheduled.
        if (triggerAtMillis <= System.currentTimeMillis()) return
        scheduleAlarm(context, triggerAtMillis)
    }

    private fun scheduleAlarm(context: Context, triggerAtMillis: Long) {
        val pendingIntent = buildPendingIntent(context)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Cancelling the matching PendingIntent first leaves a single trial alarm, at the new
        // time.
        alarmManager.cancel(pendingIntent)
        alarmManager.scheduleExactAlarm(triggerAtMillis, pendingIntent, tag = "TrialEndingReminder")

        val formatted = DateUtils.formatDateSafe(Date(triggerAtMillis), "dd-MM-yyyy HH:mm")
        logDebug("TrialEndingReminder", "Scheduled trial ending reminder to $formatted")
    }

    /**
     * Clears the stored reminder time.
     */
    fun resetStoredTime() { AppSettings.trialEndingReminderAt = 0L }

    private fun leadTimeHours(enabled: Boolean): Int = if (enabled) 36 else 24

    // Trial length in days: the product's trial period if known, else the plan's.
    fun annualLeadDays(annual: PlanPrices): Int =
        ProductManager.getTrialPeriodDays(annual.productId).takeIf { it > 0 } ?: annual.trialDays

    /**
     * Days are added on the calendar, so across a DST change the trial end may be an hour away
     * from an exact multiple of 24 hours. Example: 7 days with 36 lead hours fires 5.5 days from
     * now. With 1 day and 36 lead hours, end minus 36h is in the past, so the result falls back to
     * end minus 24h. That normally equals fromMillis, and scheduleForAnnual rejects it.
     */
    fun computeTriggerTime(days: Int, leadHours: Int, fromMillis: Long = System.currentTimeMillis()): Long {
        val cal = Calendar.getInstance().apply { timeInMillis = fromMillis }
        cal.add(Calendar.DAY_OF_YEAR, days)
        val trialEndMillis = cal.timeInMillis
        val dayBeforeTrialEnd = trialEndMillis - hoursToMillis(24)
        return if (leadHours == 24) {
            dayBeforeTrialEnd
        } else {
            // Fire leadHours before the trial ends while that is still ahead,
            // otherwise fall back to one day before the end.
            val trialEndMinusLead = trialEndMillis - hoursToMillis(leadHours)
            if (trialEndMinusLead > fromMillis) trialEndMinusLead else dayBeforeTrialEnd
        }
    }

    private fun hoursToMillis(hours: Int): Long = hours * 3600_000L

    private fun buildPendingIntent(context: Context): PendingIntent {
        val intent = Intent(context, SparringReceiver::class.java)
            .setAction("com.velmerel.reminders.REMINDER_TRIAL_NOTIFICATION")

        return PendingIntent.getBroadcast(
            context,
            REQUEST_CODE,
            intent,
            PendingIntentFlags.build(PendingIntent.FLAG_UPDATE_CURRENT)
        )
    }

    private const val REQUEST_CODE = 2147483628
}
