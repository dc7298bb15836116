/*
 * Builds a high-priority notification inviting the user to add widgets, posted on the widget
 * channel with the default sound. Its tap action fires an implicit deeplink intent rather than
 * naming an activity. The URI is assembled from scheme and host string resources plus the widgets
 * path, so the activity that declares a matching filter receives it, along with an origin extra.
 */
package app.notification2

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.resources.StringIds
import app.resources.StringRes
import app.utils.AppConstants
import app.utils.PendingIntentFlags
import app.notify.NotificationChannels

class WidgetPromoNotification : NotificationBuilder {

    override fun createNotification(context: Context, manager: NotificationManagerCompat): Notification {

        val deeplink = Uri.Builder().apply {
            scheme(context.getString(StringRes.deeplinkScheme))
            authority(context.getString(StringRes.deeplinkHost))
            path("widgets")
        }.build()
        val openDeeplinkIntent =
            Intent().apply {
                data = deeplink
                putExtra(
                    AppConstants.originKey,
                    "Promote Widgets Reminder"
                )
            }
        // The time-based request code keeps this PendingIntent apart from earlier ones that use
        // the same URI, so FLAG_UPDATE_CURRENT does not rewrite their extras.
        val deeplinkPI = PendingIntent.getActivity(
            context,
            System.currentTimeMillis().toInt(),
            openDeeplinkIntent,
            PendingIntentFlags.of(PendingIntent.FLAG_UPDATE_CURRENT)
        )
        val channel = NotificationChannels.buildChannel(NotificationChannels.widgetChannel, manager)
        val message = context.getString(StringRes.widgetPromoMessage)
        return NotificationCompat.Builder(context, channel.id)
            .setContentTitle(context.getString(StringRes.defaultNotificationTitle))
            .setContentText(message)
            .setSmallIcon(StringIds.notificationIcon)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setContentIntent(deeplinkPI)
            .build()
    }
}
