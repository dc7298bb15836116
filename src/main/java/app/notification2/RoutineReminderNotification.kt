/*
 * Builds the routine-reminder notification on the daily channel with the routine's sound. It shows
 * fixed localized title and text, expanded through BigTextStyle, and opens the daily chat intent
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

class RoutineReminderNotification(
    private val routine: Routine
) : NotificationBuilder {

    override fun createNotification(
        context: Context,
        manager: NotificationManagerCompat
    ): Notification {
        val openAppIntent = AppLauncher.dailyChatPendingIntent(context)
        val soundUri = NotificationHelper.soundUri(context, routine)
        // The routine sound is passed to the channel and also to the builder. The builder's sound
        // takes effect only below API 26, while newer versions play the channel's sound.
        val channelBuilder = NotificationChannels.buildChannel(
            NotificationChannels.dailyChannel,
            manager,
            sound = soundUri
        )
        val channelId = channelBuilder.id
        // Auto-cancel clears the notification after the tap intent runs.
        return NotificationCompat.Builder(
            context,
            channelId
        ).setContentTitle(context.getString(StringRes.routineReminderTitle)).setContentText(context.getString(StringRes.routineReminderText))
            .setSound(soundUri)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSmallIcon(StringIds.notificationIcon)
            .setContentIntent(openAppIntent)
            .setStyle(
                NotificationCompat.BigTextStyle().bigText(context.getString(StringRes.routineReminderText))
            )
            .build()
    }
}
