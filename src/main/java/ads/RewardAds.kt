/*
 * Flags an ad as just shown, runs the reward callback, then zeroes the since-ad counter, clears
 * the origin and removes the ad unit.
 */
package ads

import app.utils.logDebug
import com.velmerel.managers.AppSettings

fun doRewardAd(adUnitId: String, onReward: () -> Unit) {
    logDebug("AdsManager", "Do Reward Ad -> ${AdsManager.origin}")
    AppSettings.adShowedLastSeconds = true
    onReward()
    AppSettings.themesCategoriesSelectedSinceAd = 0
    AdsManager.origin = null
    AdsManager.removeAd(adUnitId)
}
