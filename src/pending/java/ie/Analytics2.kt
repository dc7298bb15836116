package ie

import android.app.Activity
import android.content.Context
import bh.CancelReasonsItem
import cf.Navigator

/** The cancel-subscription actions under the names the settings copy of the flow uses. */
object Analytics2 {
    fun sendFeedback(context: Context, reason: CancelReasonsItem) = Navigator.openSupportEmail(context, reason)

    fun cancelSubscription(activity: Activity) = Navigator.openManageSubscriptions(activity)
}
