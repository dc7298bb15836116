package helpers

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import nf.ActivityLauncher
import nf.ActivityUtils

/** Logs the system back on the screen, before it closes. */
fun handleBackPress(activity: Activity) = ActivityUtils.handleBackPressed(activity)

/** Logs the close button on the screen, before it closes. */
fun handleCloseClick(activity: Activity) = ActivityUtils.handleClosePressed(activity)

/** Starts the screen for a result, opening from the bottom. */
fun launchActivity(launcher: ActivityResultLauncher<Intent>, context: Context, intent: Intent) =
    ActivityLauncher.launch(launcher, context, intent)

/** Logs the back navigation of this screen, before it closes. */
fun Activity.prepareBackNavigation() = ActivityUtils.logBack(this)

/** Logs the close button of this screen, before it closes. */
fun Activity.prepareCloseNavigation() = ActivityUtils.logClose(this)

fun Context.toast(text: String) = ActivityUtils.showToast(this, text)
