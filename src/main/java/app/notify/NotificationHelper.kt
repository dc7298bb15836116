/*
 * Stateless helpers that prepare the inputs for a notification: an icon bitmap, a permission
 * check, an integer id and a sound Uri.
 */
package app.notify

import android.Manifest
import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import app.resources.DrawableIds
import app.utils.hasPermissions
import com.velmerel.model.Routine
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object NotificationHelper {

    /**
     * Any failure while loading or converting the drawable gives null, so callers post without a
     * large icon. The bitmap is a square sized to the platform's large-icon width.
     */
    fun loadLargeIcon(context: Context): Bitmap? = runCatching {
        val size: Int = context.resources.getDimensionPixelSize(android.R.dimen.notification_large_icon_width)
        ContextCompat.getDrawable(context, DrawableIds.largeIcon)?.toBitmap(size, size)
    }.getOrNull()

    /**
     * Below API 33 (TIRAMISU) there is no runtime notification permission, so posting is treated
     * as allowed.
     */
    fun canPostNotifications(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.hasPermissions(Manifest.permission.POST_NOTIFICATIONS)
        } else true
    }

    /**
     * Day 31 at 23:59:59 formats as "31235959" and parses to 31235959, which fits in an Int. Calls
     * within the same second return the same id, and ids repeat every month.
     */
    fun currentTimeId(): Int = SimpleDateFormat("ddHHmmss", Locale.US).format(Date()).toInt()

    fun soundUri(context: Context, routine: Routine?) : Uri? {
        routine ?: return null
        return when (routine.sound) {
            "system_default" -> RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            "no_sound" -> null
            else -> Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(context.packageName)
                .appendPath("raw")
                .appendPath(routine.sound)
                .build()
        }
    }
    
    /**
     * Uses the same mapping as soundUri but takes a bare name, so a new special value must be
     * added to both.
     */
    fun soundUriByName(context: Context, soundName: String?) : Uri? {
        soundName ?: return null
        return when (soundName) {
            "system_default" -> RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            "no_sound" -> null
            else -> Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(context.packageName)
                .appendPath("raw")
                .appendPath(soundName)
                .build()
        }
    }

    /**
     * UPSIDE_DOWN_CAKE is API 34.
     */
    fun isAndroid14OrNewer() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
}
