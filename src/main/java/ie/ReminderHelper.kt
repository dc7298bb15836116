package ie

import android.content.Context
import androidx.core.content.edit
import app.utils.getAppPreferences2
import com.velmerel.managers.RemindersManager
import com.velmerel.managers.SettingsManager

/** Scheduling of the reminder alarms and the notifications help flag of onboarding. */
object ReminderHelper {

    private const val KEY_HELP_SHOWN = "pref_notifications_help_shown"

    fun setHelpShown(shown: Boolean) {
        SettingsManager.context.getAppPreferences2().edit { putBoolean(KEY_HELP_SHOWN, shown) }
    }

    fun scheduleAlarms(context: Context) = RemindersManager.rescheduleAll(context)

    fun cancelAlarms(context: Context) = RemindersManager.cancelAll(context)

    fun areNotificationsEnabled(): Boolean = RemindersManager.areNotificationsEnabled(SettingsManager.context)
}
