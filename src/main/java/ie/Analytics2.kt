package ie

import com.velmerel.view.quotes.QuotesHomeActivity
import android.content.Intent
import android.app.Activity
import android.content.Context
import bh.CancelReasonsItem
import cf.Navigator

/** The cancel-subscription actions under the names the settings copy of the flow uses. */
object Analytics2 {
    fun sendFeedback(context: Context, reason: CancelReasonsItem) = Navigator.openSupportEmail(context, reason)

    fun cancelSubscription(activity: Activity) = Navigator.openManageSubscriptions(activity)

    fun openUrl(activity: Activity, url: String) = UrlLauncher.openUrl(activity, url)

    /** The home screen, where the app starts once onboarding is done. */
    fun getMainIntent(context: Context): Intent? = Intent(context, QuotesHomeActivity::class.java)
}
