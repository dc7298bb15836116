package nf

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat

/** A lazy value for screens (such as the binding), built on first read from the main thread only. */
fun <T> lazyInit(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)

fun Context.isPermissionGranted(permission: String): Boolean =
    ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

/** Starts the screen for a result, opening from the bottom. */
fun ActivityResultLauncher<Intent>.launchWithTransition(context: Context, intent: Intent) =
    ActivityLauncher.launch(this, context, intent)

/** Logs the system back of the screen. */
fun Activity.notifyBackPressed() = ActivityUtils.logBack(this)

/** Logs the close button of the screen. */
fun Activity.notifyClosePressed() = ActivityUtils.logClose(this)

/** The raw resource of a reminder sound id (sounds_ids); 0 when the app has no such sound. */
@SuppressLint("DiscouragedApi")
fun Context.resolveSound(sound: String): Int = resources.getIdentifier(sound, "raw", packageName)
