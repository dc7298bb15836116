package ie

import android.app.Activity

/**
 * Stand-in for the rewarded ads service: no ad network is available here, so no ad is shown and
 * no reward is granted.
 */
object RewardedAdsManager {

    @Suppress("UNUSED_PARAMETER")
    fun showAd(activity: Activity) = Unit
}
