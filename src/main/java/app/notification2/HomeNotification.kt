/*
 * Builds a high-priority notification that opens the home screen when tapped, posted on the
 * premium channel with the default notification sound. Unlike the other builders it sets no
 * BigTextStyle, so only the collapsed text is shown.
 */
package app.notification2

import android.app.Notification
import android.content.Context
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.resources.StringIds
import app.resources.StringRes
import com.velmerel.managers.NotificationIntentFactory
import app.notify.NotificationChannels

class HomeNotification : NotificationBuilder {

    override fun createNotification(context: Context, manager: NotificationManagerCompat): Notification {

        val intent = NotificationIntentFactory.homePendingIntent(context)

        // The channel id from buildChannel is handed to the builder; on Android 8 and later a
        // notification has to name a channel to be shown.
        val channel = NotificationChannels.buildChannel(NotificationChannels.premiumChannel, manager)
        return NotificationCompat.Builder(context, channel.id)
            .setContentTitle(context.getString(StringRes.homeNotificationTitle))
            .setContentText(context.getString(StringRes.homeNotificationMessage))
            .setSmallIcon(StringIds.notificationIcon)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setContentIntent(intent)
            .build()
    }
}
