/*
 * Builds the streak notification and picks its wording from how many days the current streak has
 * been missed. createNotification reads the streak and the reminder sound name from
 * StreaksManager, then asks StreakUtils for the missed days. For 1 to 3 missed days it uses the
 * missed-day strings; otherwise it uses the count-based message from getStreakMessage. The result
 * uses the streaks channel, the home intent and the chosen sound.
 */
package app.notification

import android.app.Notification
import android.content.Context
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.resources.StringIds
import app.resources.StringRes
import com.velmerel.managers.NotificationIntentFactory
import app.notify.NotificationChannels
import app.notify.NotificationHelper
import app.notification2.NotificationBuilder
import streaks.StreakUtils
import streaks.StreaksManager

class StreakNotification: NotificationBuilder {
    override fun createNotification(
        context: Context,
        manager: NotificationManagerCompat
    ): Notification {
        val intent = NotificationIntentFactory.homePendingIntent(context)
        val channel = NotificationChannels.buildChannel(NotificationChannels.streaksChannel,  manager)
        // This can be null when no sound matches the name, and the builder then falls back to the
        // default notification tone.
        val sound = NotificationHelper.soundUriByName(context, StreaksManager.reminderSound)
        val currentStreak = StreaksManager.streak
        // For example, 2 missed days gives the two-days strings. With 0 or 4 missed days the else
        // branch runs, where a streak of 13 gives the thirteen strings.
        val (title, description) = when (StreakUtils.daysMissed(currentStreak)) {
            1 -> context.getString(StringRes.streak_missed_one_day_title) to
                context.getString(StringRes.streak_missed_one_day_text)
            2 -> context.getString(StringRes.streak_missed_two_days_title) to
                context.getString(StringRes.streak_missed_two_days_text)
            3 -> context.getString(StringRes.streak_missed_three_days_title) to
                context.getString(StringRes.streak_missed_three_days_text)
            else -> {
                // The pair from getStreakMessage is destructured as is, first into title and
                // second into description.
                val title = getStreakMessage(currentStreak, context)
                title
            }
        }

        val builder = NotificationCompat.Builder(context, channel.id)
            .setContentTitle(title)
            .setContentText(description)
            .setSmallIcon(StringIds.ic_notification)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSound(sound ?: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setContentIntent(intent)

        return builder.build()

    }


}
