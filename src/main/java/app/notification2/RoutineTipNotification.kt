/*
 * Builds the routine-tip notification on the daily channel with the routine's sound. It shows
 * fixed localized title and text, expanded through BigTextStyle, and opens the write-quote intent
 * from AppLauncher when tapped.
 */
package app.notification2

import android.app.Notification
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.notify.NotificationChannels
import app.notify.NotificationHelper
import app.resources.StringIds
import app.resources.StringRes
import com.velmerel.managers.AppLauncher
import com.velmerel.model.Routine

class RoutineTipNotification(
    private val routine: Routine
) : NotificationBuilder {

    override fun createNotification(
        context: Context,
        manager: NotificationManagerCompat
    ): Notification {
        val openAppIntent = AppLauncher.writeQuotePendingIntent(context)
        val soundUri = NotificationHelper.soundUri(context, routine)
        // The routine sound is handed to the channel and set again on the builder. Android plays
        // the builder's sound only below API 26; from API 26 on, the channel's sound is used.
        val channelBuilder = NotificationChannels.buildChannel(
            NotificationChannels.dailyChannel,
            manager,
            sound = soundUri
        )
        val channelId = channelBuilder.id
        // High priority and auto-cancel match the other routine notifications, so the tip is
        // dismissed once tapped.
        return NotificationCompat.Builder(
            context,
            channelId
        ).setContentTitle(context.getString(StringRes.routineTipTitle)).setContentText(context.getString(StringRes.routineTipText))
            .setSmallIcon(StringIds.notificationIcon)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSound(NotificationHelper.soundUri(context, routine))
            .setStyle(
                NotificationCompat.BigTextStyle().bigText(context.getString(StringRes.routineTipText))
            )
            .setContentIntent(openAppIntent)
            .build()
    }
}
