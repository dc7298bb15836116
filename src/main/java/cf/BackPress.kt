package cf

import android.app.Activity
import nf.ActivityUtils

/** Logs the system back on this screen, before it closes. */
fun Activity.handleBackPress() = ActivityUtils.handleBackPressed(this)
