/*
 * Builds the routine-completion notification on the daily channel with the routine's own sound. It
 * shows fixed localized title and text and, when tapped, opens the target of
 * AppLauncher.routineCompletionPendingIntent.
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

class RoutineCompletionNotification(
    private val routine: Routine
) : NotificationBuilder {

    override fun createNotification(
        context: Context,
        manager: NotificationManagerCompat
    ): Notification {
        val verseLink = AppLauncher.routineCompletionPendingIntent(context)
        val soundUri = NotificationHelper.soundUri(context, routine)

        // The routine sound goes both to the channel and, below, to the builder. Android uses the
        // builder's sound only before API 26, where channels do not exist, and the channel's sound
        // from then on.
        val channelBuilder = NotificationChannels.buildChannel(
            NotificationChannels.dailyChannel,
            manager,
            sound = soundUri
        )
        val channelId = channelBuilder.id
        // The same completion text fills the collapsed line and the expanded BigTextStyle.
        return NotificationCompat.Builder(
            context,
            channelId
        ).setContentTitle(context.getString(StringRes.routineCompletionTitle)).setContentText(context.getString(StringRes.routineCompletionText))
            .setSound(soundUri)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSmallIcon(StringIds.notificationIcon)
            .setContentIntent(verseLink)
            .setStyle(
                NotificationCompat.BigTextStyle().bigText(context.getString(StringRes.routineCompletionText))
            )
            .build()
    }
}
