package helpers

import android.Manifest
import android.content.Context
import android.os.Build
import utils.hasPermission as contextHasPermission

/** Runtime permission checks of the View-based screens. */
object PermissionHelper {

    /** Whether the app holds the runtime [permission]. */
    fun hasPermission(context: Context, permission: String): Boolean =
        context.contextHasPermission(permission)
}

fun hasPermission(context: Context, permission: String): Boolean =
    PermissionHelper.hasPermission(context, permission)

/** The permission that grants reading the user's images on this Android version. */
fun imagesPermission(): String =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES
    else Manifest.permission.READ_EXTERNAL_STORAGE
