package ie

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import com.velmerel.facts.R

/**
 * Stand-in for the rewarded ads service: no ad network is available here, so no ad is shown and
 * no reward is granted.
 */
object RewardedAdsManager {

    @Suppress("UNUSED_PARAMETER")
    fun showAd(activity: Activity) = Unit

    /** Whether a rewarded ad is loaded and ready: never, without an ad network. */
    @Suppress("UNUSED_PARAMETER")
    fun isAdLoaded(context: Context): Boolean = false

    /** A confirmation dialog: each button runs its action, then the dialog closes. */
    fun showAlertDialog(
        context: Context,
        icon: Int,
        title: String,
        message: String,
        cancelButtonPair: Pair<String, () -> Unit>,
        okButtonPair: Pair<String, () -> Unit>,
    ) {
        AlertDialog.Builder(context)
            .setIcon(icon)
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton(cancelButtonPair.first) { _, _ -> cancelButtonPair.second() }
            .setPositiveButton(okButtonPair.first) { _, _ -> okButtonPair.second() }
            .show()
    }

    /** A message with a single button that closes it. */
    fun showMessageDialog(context: Context, title: String, message: String, buttonText: String) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(buttonText, null)
            .show()
    }

    /** Asks whether to leave the sale; [onResult] gets true when the user confirms. */
    fun showExitConfirmation(activity: Activity, onResult: (Boolean) -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.premium_sale_exit_title)
            .setMessage(R.string.premium_sale_exit_message)
            .setNegativeButton(R.string.premium_sale_exit_cancel) { _, _ -> onResult(false) }
            .setPositiveButton(R.string.premium_sale_exit_confirm) { _, _ -> onResult(true) }
            .show()
    }
}
