/*
 * Builds the motivation notification, which opens the home screen when tapped. createNotification
 * gets the home pending intent and builds the streaks channel through the given manager. It
 * returns a Notification with fixed motivation title and text and the default notification sound,
 * and posting it is left to the caller.
 */
package app.notification

import android.app.Notification
import android.content.Context
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.resources.StringIds
import app.resources.StringRes
import com.velmerel.managers.NotificationIntentFactory
import app.notify.NotificationChannels
import app.notification2.NotificationBuilder

class MotivationNotification: NotificationBuilder {
    override fun createNotification(
        context: Context,
        manager: NotificationManagerCompat
    ): Notification {
        val intent = NotificationIntentFactory.homePendingIntent(context)
        val channel = NotificationChannels.buildChannel(NotificationChannels.streaksChannel,  manager)
        // The builder takes the id of the channel built just above, so the channel must exist
        // first; auto-cancel removes the notification on tap, and priority and sound only take
        // effect below Android 8.0, where channels do not control them.
        val builder = NotificationCompat.Builder(context, channel.id)
            .setContentTitle(context.getString(StringRes.motivation_notification_title))
            .setContentText(context.getString(StringRes.motivation_notification_text))
            .setSmallIcon(StringIds.ic_notification)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setContentIntent(intent)

        return builder.build()

    }
}
