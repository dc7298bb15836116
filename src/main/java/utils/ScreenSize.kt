package utils

import android.app.Activity
import android.util.Size
import app.utils.getWindowSize

/** The full size of the activity's window, system bars included. */
fun screenSizeOf(activity: Activity): Size = activity.getWindowSize()
