/*
 * Builds the high-priority reminder for one advent day. It makes sure the daily channel exists,
 * turns the localized reminder text and the day into a preview with AdventReminder.verseSnippet,
 * and opens the calendar screen when tapped.
 */
package app.notification2

import android.app.Notification
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.velmerel.advent.AdventDay
import com.velmerel.advent.AdventReminder
import com.velmerel.managers.AppLauncher
import app.notify.NotificationChannels
import app.resources.StringIds
import app.resources.StringRes

class AdventReminderNotification(
    private val day: AdventDay
) : NotificationBuilder {

    override fun createNotification(
        context: Context,
        manager: NotificationManagerCompat
    ): Notification {
        val channelBuilder = NotificationChannels.buildChannel(
            NotificationChannels.dailyChannel,
            manager
        )
        val channelId = channelBuilder.id
        val text = context.getString(StringRes.adventReminderText)
        // The same preview string fills both the one-line content text and the expanded
        // BigTextStyle, so the collapsed and expanded views show identical text.
        val preview = AdventReminder.verseSnippet(day, text)
        // Auto-cancel removes the notification once the user taps it and the calendar intent
        // fires.
        return NotificationCompat.Builder(
            context,
            channelId
        ).setContentTitle(context.getString(StringRes.adventReminderTitle)).setContentText(preview)
            .setSmallIcon(StringIds.notificationIcon)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(
                AppLauncher.calendarPendingIntent(context, "Reminder")
            ).setStyle(
                NotificationCompat.BigTextStyle().bigText(preview)
            ).build()
    }
}
