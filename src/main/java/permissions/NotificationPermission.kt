package permissions

import android.Manifest
import android.content.Context
import android.os.Build
import utils.hasPermission

/** The runtime permission to post notifications (Android 13 and later). */
object NotificationPermission {

    /** Before Android 13 there is no such runtime permission, so it counts as granted. */
    fun isGranted(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            context.hasPermission(Manifest.permission.POST_NOTIFICATIONS)
}
