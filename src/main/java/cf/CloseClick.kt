package cf

import android.app.Activity
import nf.ActivityUtils

/** Logs the close button on this screen, before it closes. */
fun Activity.handleCloseClick() = ActivityUtils.handleClosePressed(this)
