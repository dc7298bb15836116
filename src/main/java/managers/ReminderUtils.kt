package managers

import android.content.Context
import android.os.PowerManager
import com.velmerel.managers.RemindersManager

/** What the reminder screens check and do about reminders, on top of RemindersManager. */
object ReminderUtils {

    /** True when the app is exempt from battery optimizations, so alarms are not deferred. */
    fun isIgnoringBatteryOptimizations(context: Context): Boolean {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerManager.isIgnoringBatteryOptimizations(context.packageName)
    }

    fun canScheduleExactAlarms(context: Context): Boolean = RemindersManager.canScheduleExactAlarms(context)

    fun areNotificationsEnabled(context: Context): Boolean = RemindersManager.areNotificationsEnabled(context)

    /** False while notifications are off or exact alarms are not allowed, so reminders would not arrive. */
    fun areRemindersWorking(context: Context): Boolean =
        areNotificationsEnabled(context) && canScheduleExactAlarms(context)

    /** Reschedules every reminder, so edits to a routine take effect. */
    fun scheduleReminders(context: Context) = RemindersManager.rescheduleAll(context)
}
