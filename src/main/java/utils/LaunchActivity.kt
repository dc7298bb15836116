package utils

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import app.utils.launchSplitHorizontal
import app.utils.startActivityHorizontal

// Opens a screen with the app's horizontal transition, directly or through a result launcher.

fun launchActivity(context: Context, intent: Intent) = context.startActivityHorizontal(intent)

fun launchActivity(launcher: ActivityResultLauncher<Intent>, context: Context, intent: Intent) =
    launcher.launchSplitHorizontal(context, intent)

@JvmName("launchActivityWith")
fun ActivityResultLauncher<Intent>.launchActivity(context: Context, intent: Intent) =
    launchSplitHorizontal(context, intent)
