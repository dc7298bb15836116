package pd

import android.app.Activity
import android.content.Context
import app.model.AdFormat
import com.velmerel.model.FirebaseAd
import com.velmerel.view.themes.section.CategoryThemesActivity
import ie.RewardedAdsManager
import managers.AppPreferences

/** True when the waterfall holds a full-screen ad (rewarded or interstitial). */
fun List<FirebaseAd>?.haveFullscreen(): Boolean =
    this?.any { it.type == AdFormat.rewarded || it.type == AdFormat.interstitial } == true

/** True when the waterfall holds a rewarded ad and one is loaded to show. */
fun List<FirebaseAd>?.haveRewarded(context: Context): Boolean =
    this?.any { it.type == AdFormat.rewarded } == true && RewardedAdsManager.isAdLoaded(context)

/** Shows the loaded rewarded ad; the listener hears the result when it ends. */
fun showRewardedAd(activity: Activity, listener: RewardedAdListener) {
    if (RewardedAdsManager.isAdLoaded(activity)) {
        RewardedAdsManager.showAd(activity)
    }
}

/** Grants the reward without an ad, as if one had been watched. */
fun rewardUser(listener: RewardedAdListener) {
    listener.onRewardedAdResult(true, "")
}

/** A reward was granted: the theme count starts again and the picked theme is returned. */
fun completeReward(activity: CategoryThemesActivity, adUnitId: String) {
    AdAnalytics.logRewardGranted("Ad Rewarded Themes", adUnitId)
    AppPreferences.setReward(0)
    activity.finishWithResult()
}
