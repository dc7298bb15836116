package notifications

import android.app.Notification
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.notify.NotificationChannels
import app.notify.NotificationHelper
import app.resources.StringIds
import com.velmerel.managers.NotificationIntentFactory
import com.velmerel.model.Routine

/**
 * A routine's reminder: [title] over [message], on the routine's own channel with its sound, opening
 * the home screen.
 */
class ReminderNotification(
    private val routine: Routine,
    private val notificationId: Int,
    private val message: String,
    private val title: String
) {
    fun build(context: Context, manager: NotificationManagerCompat): Notification {
        val soundUri = NotificationHelper.soundUri(context, routine)
        val channelId = NotificationChannels.buildChannel(
            NotificationChannels.createRoutineChannel("routineReminder-${routine.routineId}"),
            manager,
            sound = soundUri
        ).id
        return NotificationCompat.Builder(context, channelId)
            .setSound(soundUri)
            .setSmallIcon(StringIds.notificationIcon)
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setContentIntent(NotificationIntentFactory.homePendingIntent(context))
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .build()
    }
}
