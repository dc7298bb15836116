/*
 * Builds the routine-motivation notification. It fetches the routine's sound, passes it to the
 * daily channel, and posts fixed localized title and text at high priority. Tapping it opens the
 * prayer chat intent from AppLauncher.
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

class RoutineMotivationNotification(
    private val routine: Routine
) : NotificationBuilder {

    override fun createNotification(
        context: Context,
        manager: NotificationManagerCompat
    ): Notification {
        val openAppIntent = AppLauncher.prayerChatPendingIntent(context)
        val soundUri = NotificationHelper.soundUri(context, routine)

        // The sound is given to the channel and again to the builder. Android honours the
        // builder's sound only below API 26; from API 26 on, the channel's sound applies.
        val channelBuilder = NotificationChannels.buildChannel(
            NotificationChannels.dailyChannel,
            manager,
            sound = soundUri
        )
        val channelId = channelBuilder.id
        // Auto-cancel dismisses the notification once its tap intent fires.
        return NotificationCompat.Builder(
            context,
            channelId
        ).setContentTitle(context.getString(StringRes.routineMotivationTitle)).setContentText(context.getString(StringRes.routineMotivationText))
            .setSound(soundUri)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSmallIcon(StringIds.notificationIcon)
            .setContentIntent(openAppIntent)
            .setStyle(
                NotificationCompat.BigTextStyle().bigText(context.getString(StringRes.routineMotivationText))
            )
            .build()
    }
}
