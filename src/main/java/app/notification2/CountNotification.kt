/*
 * Builds a high-priority, auto-cancelling notification that reports a count: the count is
 * formatted into the message string and also passed to the intent factory that supplies the tap
 * action.
 */
package app.notification2

import android.app.Notification
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.resources.StringIds
import app.resources.StringRes
import com.velmerel.managers.NotificationIntentFactory
import app.notify.NotificationChannels

class CountNotification(
    private val count: Int
) : NotificationBuilder {

    override fun createNotification(context: Context, manager: NotificationManagerCompat): Notification {

        val intent = NotificationIntentFactory.sundayWrapPendingIntent(context, count)

        val channel = NotificationChannels.buildChannel(NotificationChannels.dailyChannel, manager)
        // The count fills the format argument of the message resource. The same text is reused as
        // the BigTextStyle body so a long message is not cut to one line when expanded.
        val message = context.getString(StringRes.countNotificationMessage, count)
        return NotificationCompat.Builder(context, channel.id)
            .setContentTitle(context.getString(StringRes.countNotificationTitle))
            .setContentText(message)
            .setSmallIcon(StringIds.notificationIcon)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(intent)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .build()

    }
}
