/*
 * Defines the notification channels as ChannelInfo descriptors: fixed ones for each notification
 * category, plus a factory for routine channels. buildChannel turns a descriptor into a
 * NotificationChannelCompat, registers it through maybeCreateChannel and returns it, so one call
 * both builds and creates the channel. Callers pick a descriptor and override importance,
 * vibration or sound only where the defaults do not fit.
 */
package app.notify

import android.app.NotificationManager
import android.media.AudioAttributes
import android.net.Uri
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationManagerCompat

object NotificationChannels {
    val dailyChannel =
        ChannelInfo(
            "daily_channel_fcm",
            "Daily",
            "Daily reminder for Practice and Write your own affirmations"
        )

    val remoteChannel = 
        ChannelInfo(
            "remote_channel_fcm",
            "Remote Notifications", 
            "Notification sent by server"
        )
    
    val widgetChannel =
        ChannelInfo(
            "widget_channel_fcm",
            "Widget",
            "Widget notifications"
        )
    
    val streaksChannel =
        ChannelInfo(
            "streaks_channel_fcm",
            "Streaks",
            "Streaks notifications",
        )
    
    val premiumChannel =
        ChannelInfo(
            "premium_channel_fcm",
            "Premium",
            "Premium notifications"
        )

    val onboardingChannel =
        ChannelInfo(
            "onboarding_channel",
            "Onboarding",
            "Reminders to finish setting up the app",
        )

    val offerCountdownChannel =
        ChannelInfo(
            "offer_countdown_channel",
            "Offer countdown",
            "Time left on limited-time offers",
        )

    /**
     * Every routine channel gets the same name and description, and only the id tells them apart,
     * so reusing an id refers to the same channel.
     */
    fun createRoutineChannel(channelId: String): ChannelInfo = ChannelInfo(
        id = channelId,
        name = "My Routines",
        description = "Routines notifications"
    )

    /**
     * Builds a notification channel and registers it with [manager].
     *
     * @param channelInfo Channel id, name and description
     * @param importance Importance level
     * @param vibrationPattern Vibration pattern
     * @param vibrationEnabled Whether vibration is enabled
     * @param sound Sound URI, null for silent
     * @param audioAttributes Audio attributes
     */
    fun buildChannel(
        channelInfo: ChannelInfo,
        manager: NotificationManagerCompat,
        importance: Int = NotificationManager.IMPORTANCE_DEFAULT,
        vibrationPattern: LongArray = longArrayOf(0, 1000, 500, 1000),
        vibrationEnabled: Boolean = false,
        sound: Uri? = null,
        audioAttributes: AudioAttributes? = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build(),
    ): NotificationChannelCompat {
        // On Android, creating a channel again with an existing id does not change its importance,
        // sound or vibration, so new values for these need a new id.
        val newChannel = NotificationChannelCompat.Builder(
            channelInfo.id,
            importance
        ).apply {
            setName(channelInfo.name)
            setDescription(channelInfo.description)
            setShowBadge(true)
            // The default pattern 0, 1000, 500, 1000 means no delay, vibrate 1 s, pause 0.5 s,
            // vibrate 1 s. It is stored even though vibration is off by default.
            setVibrationPattern(vibrationPattern)
            setVibrationEnabled(vibrationEnabled)
            // audioAttributes apply only together with a sound, and a null sound clears both, so
            // the channel is silent even when attributes were passed.
            if (sound != null) {
                setSound(sound, audioAttributes)
            } else {
                setSound(null, null)
            }
        }.build()

        // The channel is registered before it is returned, and the returned object is the one
        // handed to the manager.
        manager
            .maybeCreateChannel(newChannel)

        return newChannel
    }

    /**
     * A nullable receiver lets a null manager skip registration without failing while still
     * returning the channel.
     */
    private fun NotificationManagerCompat?.maybeCreateChannel(
        channel: NotificationChannelCompat
    ): NotificationChannelCompat {
        this?.createNotificationChannel(channel)
        return channel
    }
}
