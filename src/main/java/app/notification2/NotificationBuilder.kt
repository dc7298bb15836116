package app.notification2

import android.app.Notification
import android.content.Context
import androidx.core.app.NotificationManagerCompat

/**
 * Builds one kind of notification; the channel it posts to is created through [manager].
 */
interface NotificationBuilder {
    fun createNotification(context: Context, manager: NotificationManagerCompat): Notification
}
