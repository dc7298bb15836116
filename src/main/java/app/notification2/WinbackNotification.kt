/*
 * Builds the winback reminder notification, which opens the premium screen, and reports app
 * launches from it to analytics. createNotification tags the winback premium intent with origin
 * extras and wraps it in an activity PendingIntent. It then builds the premium channel through the
 * given manager and assembles a high-priority notification with the winback title and text.
 * trackLaunch runs separately and sends the same strings.
 */
package app.notification2

import android.app.Notification
import android.content.Context
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.notify.NotificationChannels
import app.utils.AppConstants
import app.resources.R
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.PremiumIntents
import com.velmerel.managers.getActivityPendingIntent

class WinbackNotification : NotificationBuilder {

    companion object {

        // Reports that the app was opened from the winback reminder
        fun trackLaunch(context: Context) {

            // The text is read once and sent under both the "Quote" and "Full quote" keys.
            val winBackQuote = context.getString(R.string.winback_notification_text)
            AnalyticsManager.registerAction(
                "Launched from reminder", mapOf(
                    "id" to "winback-Sale",
                    "deeplink" to "winbacklocal",
                    "Title" to context.getString(R.string.winback_notification_title),
                    "Quote" to winBackQuote,
                    "Full quote" to winBackQuote,
                )
            )
        }
    }

    override fun createNotification(context: Context, manager: NotificationManagerCompat): Notification {

        // These extras tell the opened screen that the launch came from the local winback
        // notification, including the boolean extra_winback_reminder flag.
        val intent = PremiumIntents.createWinbackPremiumIntent(context).apply {
            putExtra(AppConstants.originKey, "Winback")
            putExtra(AppConstants.extraSuborigin, "Winback Local")
            putExtra(AppConstants.fromKey, "fromNotification")
            putExtra(
                "extra_winback_reminder",
                true
            )
        }
        val pendingIntent = getActivityPendingIntent(context, intent)
        // The channel is built before the builder because the builder needs channel.id.
        val channel = NotificationChannels.buildChannel(
            NotificationChannels.premiumChannel,
            manager
        )

        // BigTextStyle repeats the text so the expanded view shows all of it. Auto-cancel removes
        // the notification once it is tapped.
        return NotificationCompat.Builder(context, channel.id)
            .setContentTitle(context.getString(R.string.winback_notification_title))
            .setContentText(context.getString(R.string.winback_notification_text))
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(context.getString(R.string.winback_notification_text))
            )
            .setSmallIcon(R.drawable.quote_notification_icon)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setContentIntent(pendingIntent)
            .build()
    }
}
