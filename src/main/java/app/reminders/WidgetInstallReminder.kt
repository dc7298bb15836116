/*
 * Keeps an exact alarm that prompts the user to add a widget, broadcasting to SparringReceiver
 * three days after first access at 16:45. onAppStart and onAppResume both call refreshReminder,
 * which schedules or cancels the alarm based on shouldSchedule, so repeated calls settle on one
 * pending alarm. shouldShowInstallPrompt is the one-time gate for showing the prompt. It shares
 * the isPromoteWidgetsNotificationViewed flag with the scheduling check.
 */
package app.reminders

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.utils.DateUtils
import app.utils.PendingIntentFlags
import app.utils.logDebug
import app.utils.scheduleExactAlarm
import com.velmerel.managers.AppSettings
import com.velmerel.managers.WidgetManager
import com.velmerel.receivers.SparringReceiver
import java.util.Calendar
import java.util.Date

object WidgetInstallReminder {

    fun isFlavorSupported(flavor: String): Boolean =
        flavor in setOf("motivation", "biblewidgets")

    fun onAppStart(context: Context) {
        refreshReminder(context)
    }

    fun onAppResume(context: Context) {
        refreshReminder(context)
    }

    fun shouldShowInstallPrompt(context: Context): Boolean {
        if (!isFlavorSupported("facts")) return false
        if (AppSettings.isPromoteWidgetsNotificationViewed) return false

        // The flag is set before the widget check, so the prompt counts as viewed even when it is
        // skipped because a widget exists. Later calls then return false, and refreshReminder no
        // longer schedules.
        AppSettings.isPromoteWidgetsNotificationViewed = true

        if (WidgetManager.hasInstalledWidgets(context)) {
            logDebug("WidgetInstallReminder", "Skipped: a widget is installed")
            return false
        }

        return true
    }

    /**
     * Schedules or cancels the reminder depending on the current conditions.
     */
    private fun refreshReminder(context: Context) {
        if (!isFlavorSupported("facts")) {
            cancelReminder(context)
            return
        }

        // Without an access date this returns without cancelling, so any alarm already set is left
        // in place.
        val accessDate = AppSettings.accessDate ?: return
        val now = System.currentTimeMillis()
        val triggerAtMillis = computeNextTrigger(accessDate)

        val shouldSchedule = shouldSchedule(
            supported = true,
            daysSinceAccess = DateUtils.daysBetween(accessDate, Date(now)),
            viewed = AppSettings.isPromoteWidgetsNotificationViewed,
            hasWidgets = WidgetManager.hasInstalledWidgets(context),
            triggerAtMillis = triggerAtMillis,
            now = now
        )

        if (shouldSchedule) {
            scheduleReminder(context, triggerAtMillis)
        } else {
            cancelReminder(context)
        }
    }

    /**
     * All five conditions must hold. The day limit is inclusive, so day 3 still qualifies, and the
     * trigger must be strictly later than now.
     */
    fun shouldSchedule(
        supported: Boolean,
        daysSinceAccess: Int,
        viewed: Boolean,
        hasWidgets: Boolean,
        triggerAtMillis: Long,
        now: Long
    ): Boolean =
        supported &&
                !viewed &&
                daysSinceAccess <= 3 &&
                !hasWidgets &&
                triggerAtMillis > now

    /**
     * Adds three calendar days in the device's default zone and pins the time to 16:45:00.000. The
     * original time of day is discarded, so access at 23:00 and access at 08:00 on the same day
     * both fire at 16:45 three days later.
     */
    fun computeNextTrigger(firstAccess: Date): Long {
        val cal = Calendar.getInstance().apply {
            time = firstAccess
            add(Calendar.DAY_OF_YEAR, 3)
            set(Calendar.HOUR_OF_DAY, 16)
            set(Calendar.MINUTE, 45)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        return cal.timeInMillis
    }

    private fun scheduleReminder(context: Context, triggerAtMillis: Long) {
        val pendingIntent = buildPendingIntent(context)
        val alarmManager = getAlarmManager(context)
        // Cancelling first keeps a single pending alarm when refresh runs on every start and
        // resume.
        alarmManager.cancel(pendingIntent)
        alarmManager.scheduleExactAlarm(triggerAtMillis, pendingIntent, tag = "WidgetInstallReminder")

        val formatted = DateUtils.formatDateSafe(Date(triggerAtMillis), "dd-MM-yyyy HH:mm")
        logDebug("WidgetInstallReminder", "Scheduled widget install reminder to $formatted")
    }

    private fun cancelReminder(context: Context) {
        getAlarmManager(context).cancel(buildPendingIntent(context))
    }

    private fun getAlarmManager(context: Context): AlarmManager =
        context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    private fun buildPendingIntent(context: Context): PendingIntent {
        val intent = Intent(context, SparringReceiver::class.java)
            .setAction("com.velmerel.reminders.PROMOTE_WIDGET_NOTIFICATION")

        return PendingIntent.getBroadcast(
            context,
            REQUEST_CODE,
            intent,
            PendingIntentFlags.build(PendingIntent.FLAG_UPDATE_CURRENT)
        )
    }

    private const val REQUEST_CODE = 2147483645
}
