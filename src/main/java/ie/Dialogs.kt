package ie

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog
import com.velmerel.facts.R
import com.velmerel.managers.DialogsManager

/** The dialogs that offer a locked item for an ad, for premium, or for trying another app. */
object Dialogs {

    /** Offers to watch an ad or go premium; [onAction] gets "watch" or "premium" and [origin]. */
    fun showRewardDialog(activity: Activity, origin: String, onAction: (String, String) -> Unit): AppCompatDialog =
        AlertDialog.Builder(activity)
            .setTitle(R.string.ad_rewarded_themes_title)
            .setMessage(R.string.ad_rewarded_themes_description)
            .setPositiveButton(R.string.go_premium) { _, _ -> onAction("premium", origin) }
            .setNegativeButton(R.string.watch_ad) { _, _ -> onAction("watch", origin) }
            .show()

    /** Offers the Motivation app; [onClick] gets its package when the user downloads it. */
    fun showDownloadAppPromotion(activity: Activity, onClick: (String) -> Unit) =
        showAppPromotion(activity, "com.velmerel.motivation", null) { product, _ -> onClick(product) }

    /** Offers the app [appPackage]; [onClick] gets its package and [campaign] when the user downloads it. */
    fun showAppPromotion(
        activity: Activity,
        appPackage: String,
        campaign: String?,
        onClick: (String, String?) -> Unit,
    ): AppCompatDialog =
        AlertDialog.Builder(activity)
            .setTitle(DialogsManager.getAppName(activity, appPackage))
            .setMessage(DialogsManager.getAppSubtitle(activity, appPackage))
            .setPositiveButton(R.string.download) { _, _ -> onClick(appPackage, campaign) }
            .setNegativeButton(R.string.not_now, null)
            .show()
}
