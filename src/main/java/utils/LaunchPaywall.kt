package utils

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import app.utils.launchSplitVertical

/** Opens the paywall through a result launcher, sliding in vertically as the app's paywalls do. */
fun ActivityResultLauncher<Intent>.launchPaywall(context: Context, intent: Intent) =
    launchSplitVertical(context, intent)
