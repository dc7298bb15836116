package pd

import com.velmerel.managers.Analytics

object AdAnalytics {

    /** No ad could be shown, but the user is rewarded at [placement] all the same. */
    fun logRewardCandidate(placement: String) =
        Analytics.logEvent("Ad Reward Candidate", mapOf("Placement" to placement))

    fun logRewardGranted(placement: String, adUnitId: String) =
        Analytics.logEvent("Ad Reward Granted", mapOf("Placement" to placement, "Ad Unit" to adUnitId))

    /** The ads loaded or loading, one per ad unit. */
    val nativeAds: Set<ads.AdState>
        get() = ads.AdsManager.pendingAds

    /** True when the remote ads setup names [adUnitId] as a native ad unit. */
    fun isNativeAdUnit(adUnitId: String): Boolean {
        val config = com.velmerel.managers.SettingsManager.getAdsConfig()
        return listOf(config.readQuotes, config.main, config.themes, config.categories, config.appIcons, config.saveImage)
            .flatMap { it.waterfall.orEmpty() }
            .any { it.adUnitId == adUnitId && it.type == app.model.AdFormat.native }
    }
}
