package app.notify

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat

object PromotedNotifications {

    // 0x40000: promoted ongoing notification flag
    fun isPromoted(notification: Notification): Boolean =
        canPromote() && (notification.flags and 0x40000) != 0

    /**
     * Both the SDK level and the full SDK version must pass.
     */
    fun canPromote(): Boolean = Build.VERSION.SDK_INT >= 36 && fullSdkVersion() >= 3600001

    fun markPromoted(builder: NotificationCompat.Builder): NotificationCompat.Builder = builder.also {
        // Returns the same builder so it can be chained.
        it.extras.putBoolean("android.requestPromotedOngoing", true)
    }
    
    /**
     * Any throwable from the system check counts as false.
     */
    fun canShowPromoted(context: Context, notification: Notification): Boolean = if (canPromote()) {
        try {
            context.getSystemService(NotificationManager::class.java).canPostPromotedNotifications() &&
                    notification.hasPromotableCharacteristics()
        } catch (e: Throwable) {
            false
        }
    } else {
        false
    }

    // The Android 16 members below are not in the compile SDK, so they are looked up at run time;
    // a missing member throws, which canShowPromoted counts as false.
    private fun fullSdkVersion(): Int =
        runCatching { Build.VERSION::class.java.getField("SDK_INT_FULL").getInt(null) }.getOrDefault(0)

    private fun NotificationManager.canPostPromotedNotifications(): Boolean =
        javaClass.getMethod("canPostPromotedNotifications").invoke(this) as Boolean

    private fun Notification.hasPromotableCharacteristics(): Boolean =
        javaClass.getMethod("hasPromotableCharacteristics").invoke(this) as Boolean
}
