/*
 * Template shared by the reminder notifications. Subclasses supply title and message resource ids,
 * a type key and a sound, and createNotification turns these into a high-priority notification on
 * the daily channel whose tap opens home practice. getSoundUri is called twice, once for the
 * channel and once for the builder. On Android 8 and later the channel's sound is what plays, and
 * the builder's setSound only takes effect on older versions.
 */
package app.notification2

import android.app.Notification
import android.content.Context
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.resources.StringIds
import app.utils.AppConstants
import com.velmerel.managers.NotificationIntentFactory
import app.notify.NotificationChannels

abstract class ReminderNotification : NotificationBuilder {

    abstract val messageRes: Int
    abstract val titleRes: Int
    /**
     * The type key is sent as the source extra of the tap intent, so the opened screen can tell
     * which reminder launched it.
     */
    abstract val typeKey: String

    abstract fun getSoundUri(context: Context): Uri?

    override fun createNotification(context: Context, manager: NotificationManagerCompat): Notification {
        val intent = NotificationIntentFactory.pendingOpenHomePractice(context) {
            putExtra(AppConstants.sourceKey, typeKey)
        }
        val channel = NotificationChannels.buildChannel(
            NotificationChannels.dailyChannel,
            manager,
            sound = getSoundUri(context)
        )
        return NotificationCompat.Builder(context, channel.id)
            .setContentTitle(context.getString(titleRes))
            .setContentText(context.getString(messageRes))
            .setSound(getSoundUri(context))
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSmallIcon(StringIds.notificationIcon)
            .setContentIntent(intent)
            .setStyle(NotificationCompat.BigTextStyle().bigText(context.getString(messageRes)))
            .build()
    }
}
