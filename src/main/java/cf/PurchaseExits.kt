package cf

import android.app.Activity
import android.widget.Toast
import androidx.fragment.app.Fragment
import nf.ActivityUtils

/** After a purchase the premium state changed for every screen: the task restarts from the home. */
fun closeAfterPurchase(activity: Activity) {
    ActivityUtils.goToMain(activity)
    activity.finish()
}

/** Closes the screen that hosts the flow. */
fun finishActivity(activity: Activity) {
    activity.finish()
}

/** A short toast with the message, from a fragment's screen. */
fun Fragment.showToast(message: String, duration: Int = Toast.LENGTH_SHORT) {
    requireContext().showToast(message, duration)
}
