package app.utils

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher

// Screen starts under the names the reminder editor uses.

/** Starts the screen through the launcher, sliding up from the bottom. */
fun startActivityVertical(launcher: ActivityResultLauncher<Intent>, activity: Context, intent: Intent) =
    launcher.launchSplitVertical(activity, intent)

/** Starts the screen sliding up from the bottom, as the paywalls open. */
fun startActivityWithTransition(context: Context, intent: Intent) = context.startActivityVertical(intent)
