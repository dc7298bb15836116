package notifications

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/** The reminders' notification slot: one id, so a new reminder replaces the one shown. */
object ReminderChannel {

    private const val ID = 1

    fun getId(): Int = ID

    /** False when the user turned the app's notifications off. */
    fun isEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()
}
