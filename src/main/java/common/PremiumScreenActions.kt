package common

import android.app.Activity
import android.app.ProgressDialog
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import ads.AdDisplayManager
import cf.ProgressDialogHelper

object DialogHelper {
    fun show(activity: Activity, message: String, canCancel: Boolean): ProgressDialog =
        ProgressDialogHelper.show(activity, message, canCancel)
}

/** Offers an interstitial ad when the ad rules allow one (none without an ad network). */
fun showInterstitial(activity: AppCompatActivity) {
    AdDisplayManager.showAdAfterAction(activity)
}

/** The interstitial a screen offers when it is closed. */
fun showInterstitialOnClose(activity: AppCompatActivity) = showInterstitial(activity)

fun showToast(activity: Activity, message: String, duration: Int) {
    Toast.makeText(activity, message, duration).show()
}

fun showSuccessToast(activity: Activity, message: String, duration: Int) = showToast(activity, message, duration)
