/*
 * Keeps a registry of Google Mobile Ads units and their load state. It loads interstitial,
 * rewarded, rewarded-interstitial and native ads from configured waterfalls and reports each ad's
 * lifecycle to analytics. Every loader first checks shouldLoad, then adds an AdState for the unit
 * and issues the SDK request; the SDK callbacks later find that entry by unit id and update it
 * through updateLoaded or updateError. The fullscreen callbacks set here log views, clicks,
 * impressions and paid revenue; on dismissal they remove the entry, deliver any pending reward and
 * reload the same unit. A caller wanting a reward sets the callback and rewardPending before
 * showing, and onAdDismissed clears both afterwards.
 */
package ads

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import app.model.AdFormat
import app.zendafen.qa.ZendafenQaManager
import app.utils.logDebug
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.SettingsManager
import com.velmerel.model.FirebaseAd

object AdsManager {

    /**
     * Registry of per-unit states, looked up by adUnitId with firstOrNull, so if two entries share
     * an id only the first found is read. An entry exists from the start of a load until removeAd,
     * and its absence is what lets shouldLoad start a fresh request.
     */
    val pendingAds = mutableSetOf<AdState>()
    /**
     * Listener told of a reward on dismissal; cleared at the end of onAdDismissed, so it serves a
     * single showing.
     */
    private var callback: RewardListener? = null
    /**
     * Placement label set by callers and copied into the viewed, clicked, impression, failed-show
     * and dismissed events; nothing here resets it, so a value carries over until a caller
     * overwrites it.
     */
    var origin: String? = null
    /**
     * True while a showing should pay out: set through setRewardPending, forced true by the
     * non-rewarded dismissal branch, and reset after every dismissal and after a failed rewarded
     * load.
     */
    private var rewardPending = false

    // Replaces the stored state of the ad unit with one holding the loaded ad.
    private fun updateLoaded(adUnitId: String, ad: Any) {
        val state = pendingAds.firstOrNull { it.adUnitId == adUnitId }
        state?.withAd(ad)?.let {
            pendingAds.remove(it)
            pendingAds.add(it)
        }
    }

    /**
     * Same lookup as updateLoaded but records the error; a unit with no entry gets nothing
     * recorded, so errors only stick to units that went through a loader first.
     */
    private fun updateError(adUnitId: String, error: AdError?) {
        val state = pendingAds.firstOrNull { it.adUnitId == adUnitId }
        state?.withError(error)?.let {
            pendingAds.remove(it)
            pendingAds.add(it)
        }
    }

    /**
     * For under-age users adds the AdMob extra npa=1, which asks for non-personalized ads;
     * everyone else gets a plain request. It is built fresh for each load, so a change in the age
     * setting applies to the next request.
     */
    private fun buildAdRequest(): AdRequest {
        val builder = AdRequest.Builder()
        if (SettingsManager.isUnderAge()) {
            val extras = Bundle()
            extras.putString("npa", "1")
            builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }
        return builder.build()
    }

    /**
     * Premium users never load. Otherwise: no entry means load; an entry that is loading or
     * already loaded blocks; an entry that is neither, for example one holding an error, allows a
     * retry.
     */
    private fun shouldLoad(adUnitId: String): Boolean {
        if (SettingsManager.isPremium()) return false
        val state = pendingAds.firstOrNull { it.adUnitId == adUnitId } ?: return true
        if (state.isLoading) return false
        return !state.isLoaded
    }

    /**
     * A null waterfall does nothing. Each entry marks the user as an ads candidate, then
     * dispatches by format using CrossPromoAds.context rather than a caller's context; other
     * formats are skipped. Every loader applies shouldLoad itself, so repeated calls start no
     * second request for a unit whose entry blocks it.
     */
    private fun loadWaterfall(waterfall: List<FirebaseAd>?) {
        waterfall?.forEach {
            AdsConsentManager.setAdsCandidate(true)
            when (it.type) {
                AdFormat.interstitial -> loadInterstitial(CrossPromoAds.context, it)
                AdFormat.rewarded -> loadRewarded(CrossPromoAds.context, it)
                AdFormat.rewarded_interstitial -> loadRewardedInterstitial(CrossPromoAds.context, it)
                AdFormat.native -> loadNative(CrossPromoAds.context, it)
                else -> {}
            }
        }
    }

    /**
     * Attaches revenue reporting, then stores the native ad in its unit's entry; a null unit id is
     * looked up as the empty string, the same key the loaders used when adding the entry.
     */
    private fun bindNativeAd(ad: FirebaseAd, nativeAd: NativeAd) {
        nativeAd.setOnPaidEventListener { value ->
            reportNativePaidEvent(nativeAd, ad, value)
        }
        updateLoaded(ad.adUnitId.orEmpty(), nativeAd)
    }

    private fun reportNativePaidEvent(nativeAd: NativeAd, ad: FirebaseAd, value: AdValue) {
        // A native ad without response info has its paid event dropped instead of reported without
        // source details.
        val insts = nativeAd.responseInfo ?: return
        reportPaidEvent(value, insts, ad)
    }

    /** BaseActivity calls this as each screen is created: the main placement's waterfall starts loading. */
    fun onActivityCreated(activity: Activity) {
        // Loads only the main placement; the other placements are loaded by loadAppAds.
        loadWaterfall(SettingsManager.getAdsConfig().main.waterfall)
    }

    /**
     * Called from every fullscreen callback when content appears; the event carries the current
     * origin.
     */
    fun onAdShowed(ad: FirebaseAd) {
        logDebug("AdsManager", "Showed fullscreen content -> ${ad.adUnitId.orEmpty()}")
        AnalyticsManager.registerAction("Ad - Viewed", mapOf(
            "Origin" to origin,
            "Ad Unit Id" to ad.adUnitId.orEmpty(),
            "Admob Name" to ad.admobName,
            "Type" to ad.type.name
        ))
    }

    /**
     * Unlike loadWaterfall, this ignores native ads and any other format and uses the caller's
     * context.
     */
    fun loadAd(context: Context, ad: FirebaseAd) {
        when (ad.type) {
            AdFormat.rewarded -> loadRewarded(context, ad)
            AdFormat.interstitial -> loadInterstitial(context, ad)
            AdFormat.rewarded_interstitial -> loadRewardedInterstitial(context, ad)
            else -> {}
        }
    }

    fun reportPaidEvent(adValue: AdValue, responseInfo: ResponseInfo, ad: FirebaseAd) {
        val adapterInfo = responseInfo.loadedAdapterResponseInfo
        // Revenue arrives in micros and is converted to currency units: 2,500,000 micros gives
        // 2.5, and 2,500 gives 0.0025.
        val revenue = adValue.valueMicros / 1_000_000.0
        val currency = adValue.currencyCode
        val precision = adValue.precisionType
        val adUnitId = ad.adUnitId

        logDebug(
            "AdsManager",
            "IMPRESSION REVENUE DATA | $adUnitId | revenue=$revenue | currency=$currency | precision=$precision | sourceName=${adapterInfo?.adSourceName} | sourceId=${adapterInfo?.adSourceId} | sourceInstanceName=${adapterInfo?.adSourceInstanceName} | sourceInstanceId=${adapterInfo?.adSourceInstanceId}"
        )

        // Missing adapter info becomes empty strings here, while the log line above prints null
        // for the same fields.
        AnalyticsManager.registerAction("Ad - Paid", mapOf(
            "Ad Unit Id" to ad.adUnitId.orEmpty(),
            "Revenue" to revenue,
            "Currency" to currency,
            "Precision" to precision,
            "Source Name" to adapterInfo?.adSourceName.orEmpty(),
            "Source Id" to adapterInfo?.adSourceId.orEmpty(),
            "Source Instance Name" to adapterInfo?.adSourceInstanceName.orEmpty(),
            "Source Instance Id" to adapterInfo?.adSourceInstanceId.orEmpty()
        ))
    }

    /**
     * Read at dismissal to decide whether rewarded formats call the listener; it has to be set
     * before showing because onAdDismissed resets it.
     */
    fun setRewardPending(rewardPending: Boolean) {
        this.rewardPending = rewardPending
    }

    /**
     * Pass the listener before the ad is shown; onAdDismissed calls it at most once and then
     * clears it.
     */
    fun setCallback(callback: RewardListener?) {
        this.callback = callback
    }

    /**
     * Shared by the three fullscreen formats; native clicks go through a separate action instead.
     */
    fun trackAdClicked(ad: FirebaseAd) {
        logDebug("AdsManager", "Ad  clicked -> ${ad.adUnitId.orEmpty()}")
        AnalyticsManager.registerAction("Ad - Clicked", mapOf(
            "Origin" to origin,
            "Ad Unit Id" to ad.adUnitId.orEmpty(),
            "Admob Name" to ad.admobName,
            "Type" to ad.type.name
        ))
    }

    fun loadRewardedInterstitial(context: Context, ad: FirebaseAd) {
        if (!shouldLoad(ad.adUnitId.orEmpty())) return
        // The entry is added before the request because updateLoaded and updateError only change
        // an existing entry; without it the result of this load would not be stored.
        pendingAds.add(AdState(ad.adUnitId.orEmpty(), ad.admobName.orEmpty(), ad.type))

        val loadCallback = object : RewardedInterstitialAdLoadCallback() {
            override fun onAdLoaded(rewardedInterstitialAd: RewardedInterstitialAd) {
                updateLoaded(ad.adUnitId.orEmpty(), rewardedInterstitialAd)
                logDebug("AdsManager", "onAdLoaded - loadRewardedInterstitialAd")
                // responseInfo is read when the paid event fires, not at load time.
                rewardedInterstitialAd.onPaidEventListener = OnPaidEventListener {
                    reportPaidEvent(it, rewardedInterstitialAd.responseInfo, ad)
                }
                rewardedInterstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdClicked() {
                        trackAdClicked(ad)
                    }

                    override fun onAdDismissedFullScreenContent() {
                        onAdDismissed(ad, AdFormat.rewarded_interstitial, context)
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        updateError(ad.adUnitId.orEmpty(), adError)
                        onAdFailedShow(adError, ad)
                    }

                    override fun onAdImpression() {
                        trackImpression(ad)
                    }

                    override fun onAdShowedFullScreenContent() {
                        onAdShowed(ad)
                    }
                }
            }

            // Passes false, so a failed rewarded-interstitial load leaves rewardPending as it was;
            // onAdFailedLoad still records the error on the entry.
            override fun onAdFailedToLoad(error: LoadAdError) {
                onAdFailedLoad(error, ad, false)
            }
        }
        RewardedInterstitialAd.load(context, ad.adUnitId.orEmpty(), buildAdRequest(), loadCallback)
    }

    fun loadNative(context: Context, ad: FirebaseAd) {
        if (!shouldLoad(ad.adUnitId.orEmpty())) return
        pendingAds.add(AdState(ad.adUnitId.orEmpty(), ad.admobName.orEmpty(), ad.type))

        // Video in native ads starts with sound on.
        val videoOptions = VideoOptions.Builder()
            .setStartMuted(false)
            .build()

        val adOptions = NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .build()

        val adLoader = AdLoader.Builder(context, ad.adUnitId.orEmpty())
            .forNativeAd {
                bindNativeAd(ad, it)
            }
            .withAdListener(object : AdListener() {
                // Native clicks go to a separate analytics action, not trackAdClicked, so they
                // carry no origin or unit id.
                override fun onAdClicked() {
                    AnalyticsManager.trackAction("Native Ad Touched")
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    onAdFailedLoad(error, ad, false)
                }
            })
            .withNativeAdOptions(adOptions)
            .build()

        // Requests a single native ad; the result arrives through forNativeAd above.
        adLoader.loadAds(buildAdRequest(), 1)
    }

    fun loadRewarded(context: Context, ad: FirebaseAd) {
        if (!shouldLoad(ad.adUnitId.orEmpty())) return
        pendingAds.add(AdState(ad.adUnitId.orEmpty(), ad.admobName.orEmpty(), ad.type))

        val loadCallback = object : RewardedAdLoadCallback() {
            override fun onAdLoaded(rewardedAd: RewardedAd) {
                updateLoaded(ad.adUnitId.orEmpty(), rewardedAd)
                logDebug("AdsManager", "onAdLoaded - loadRewardedAd")
                rewardedAd.onPaidEventListener = OnPaidEventListener {
                    reportPaidEvent(it, rewardedAd.responseInfo, ad)
                }
                rewardedAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdClicked() {
                        trackAdClicked(ad)
                    }

                    override fun onAdDismissedFullScreenContent() {
                        onAdDismissed(ad, AdFormat.rewarded, context)
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        updateError(ad.adUnitId.orEmpty(), adError)
                        onAdFailedShow(adError, ad)
                    }

                    override fun onAdImpression() {
                        trackImpression(ad)
                    }

                    override fun onAdShowedFullScreenContent() {
                        onAdShowed(ad)
                    }
                }
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                logDebug("AdsManager", "onAdFailedToLoad")
                updateError(ad.adUnitId.orEmpty(), error)
                // Passing true makes onAdFailedLoad clear rewardPending, so a reward flag set
                // before this failed load is not carried into a later dismissal.
                onAdFailedLoad(error, ad, true)
            }
        }
        RewardedAd.load(context, ad.adUnitId.orEmpty(), buildAdRequest(), loadCallback)
    }

    /**
     * firebaseAdType comes from the loader that attached the callback, not from ad.type.
     */
    fun onAdDismissed(ad: FirebaseAd, firebaseAdType: AdFormat, context: Context) {
        logDebug("AdsManager", "Ad dismissed fullscreen -> ${ad.adUnitId.orEmpty()}" + "Ad type -> ${firebaseAdType.name}")
        // Local copy of origin used for the Dismissed event below.
        val origin = this.origin
        // Removing the entry first makes shouldLoad see no state, so the reload below requests a
        // new ad unless the user is premium.
        removeAd(ad.adUnitId.orEmpty())
        when (firebaseAdType) {
            AdFormat.rewarded -> {
                // Rewarded formats pay out only when a caller flagged a reward before showing.
                if (rewardPending) {
                    callback?.onReward(true, ad.adUnitId.orEmpty())
                }
                loadRewarded(context, ad)
            }
            AdFormat.rewarded_interstitial -> {
                if (rewardPending) {
                    callback?.onReward(true, ad.adUnitId.orEmpty())
                }
                loadRewardedInterstitial(context, ad)
            }
            else -> {
                // Here this branch is reached from the interstitial callback: it always reports
                // onReward(true) and resets both since-ad counters. Setting rewardPending also
                // makes the Dismissed event record Rewarded as true.
                rewardPending = true
                callback?.onReward(true, ad.adUnitId.orEmpty())
                SettingsManager.setQuotesReadSinceAd(0)
                SettingsManager.setActionsTriggeredSinceAd(0)
                loadInterstitial(context, ad)
            }
        }

        AnalyticsManager.registerAction("Ad - Dismissed", mapOf(
            "Origin" to origin,
            "Rewarded" to rewardPending,
            "Ad Unit Id" to ad.adUnitId.orEmpty(),
            "Admob Name" to ad.admobName,
            "Type" to ad.type.name
        ))

        // Cleared after the event so the event still sees the final rewardPending; the next
        // showing needs a new listener and flag.
        callback = null
        rewardPending = false
    }

    fun onAdFailedLoad(error: LoadAdError, ad: FirebaseAd, isRewarded: Boolean) {
        logDebug("AdsManager", "Failed to load -> ${ad.adUnitId.orEmpty()} with error -> $error")
        AnalyticsManager.registerAction("Ad - Failed Load", mapOf(
            "Error" to error.code,
            "Ad Unit Id" to ad.adUnitId.orEmpty(),
            "Admob Name" to ad.admobName,
            "Type" to ad.type.name
        ))
        updateError(ad.adUnitId.orEmpty(), error)
        // Only the rewarded loader passes true; a failed load there cancels a pending reward.
        if (isRewarded) {
            rewardPending = false
        }
    }

    fun onAdFailedShow(error: AdError, ad: FirebaseAd) {
        // Logged at error level, unlike the other events, which use logDebug.
        Log.e("AdsManager", "Failed to show fullscreen -> ${ad.adUnitId.orEmpty()}")
        AnalyticsManager.registerAction("Ad - Failed Show", mapOf(
            "Origin" to origin,
            "Error" to error.code,
            "Ad Unit Id" to ad.adUnitId.orEmpty(),
            "Admob Name" to ad.admobName,
            "Type" to ad.type.name
        ))
        // The error is stored on the unit's entry, which getAdError then returns.
        updateError(ad.adUnitId.orEmpty(), error)
    }

    fun trackImpression(ad: FirebaseAd) {
        logDebug("AdsManager", "Recorded an impression -> ${ad.adUnitId.orEmpty()}")
        AnalyticsManager.registerAction("Ad - Impression", mapOf(
            "Origin" to origin,
            "Ad Unit Id" to ad.adUnitId.orEmpty(),
            "Admob Name" to ad.admobName,
            "Type" to ad.type.name
        ))
    }

    fun loadInterstitial(context: Context, ad: FirebaseAd) {
        if (!shouldLoad(ad.adUnitId.orEmpty())) return
        pendingAds.add(AdState(ad.adUnitId.orEmpty(), ad.admobName.orEmpty(), ad.type))

        val loadCallback = object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                updateLoaded(ad.adUnitId.orEmpty(), interstitialAd)
                logDebug("AdsManager", "onAdLoaded - loadInterstitialAd - ${ad.adUnitId}")
                interstitialAd.onPaidEventListener = OnPaidEventListener {
                    reportPaidEvent(it, interstitialAd.responseInfo, ad)
                }
                interstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdClicked() {
                        trackAdClicked(ad)
                    }

                    override fun onAdDismissedFullScreenContent() {
                        // The recent-ad flag is set both on impression and on dismissal, before
                        // onAdDismissed resets the counters and reloads.
                        SettingsManager.setAdShowedLastSeconds(true)
                        onAdDismissed(ad, AdFormat.interstitial, context)
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        updateError(ad.adUnitId.orEmpty(), adError)
                        onAdFailedShow(adError, ad)
                    }

                    override fun onAdImpression() {
                        SettingsManager.setAdShowedLastSeconds(true)
                        trackImpression(ad)
                    }

                    override fun onAdShowedFullScreenContent() {
                        onAdShowed(ad)
                    }
                }
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                onAdFailedLoad(error, ad, false)
            }
        }
        InterstitialAd.load(context, ad.adUnitId.orEmpty(), buildAdRequest(), loadCallback)
    }

    fun getAdError(adUnitId: String): AdError? {
        // Returns null both when the unit has no entry and when its entry holds no error.
        return pendingAds.firstOrNull { it.adUnitId == adUnitId }?.error
    }

    fun isLoaded(adUnitId: String): Boolean {
        // A unit with no entry counts as not loaded.
        return pendingAds.firstOrNull { it.adUnitId == adUnitId }?.isLoaded ?: false
    }

    fun removeAd(adUnitId: String) {
        // Removes every entry with this id, so a later load starts from the no-entry case in
        // shouldLoad.
        pendingAds.removeAll { it.adUnitId == adUnitId }
    }

    fun loadAppAds(context: Context) {
        // No ads are loaded in the listed app flavors or while QA automation runs.
        if (!listOf("biblewidgets", "silbo").contains("facts") && !ZendafenQaManager.isAutomationEnabled()) {
            logDebug("AdsManager", "loadAppAds")
            // The six placements load in this order; a unit id listed in several placements passes
            // through shouldLoad each time, so it is requested again only if its entry allows it.
            loadWaterfall(SettingsManager.getAdsConfig().saveImage.waterfall)
            loadWaterfall(SettingsManager.getAdsConfig().readQuotes.waterfall)
            loadWaterfall(SettingsManager.getAdsConfig().main.waterfall)
            loadWaterfall(SettingsManager.getAdsConfig().themes.waterfall)
            loadWaterfall(SettingsManager.getAdsConfig().categories.waterfall)
            loadWaterfall(SettingsManager.getAdsConfig().appIcons.waterfall)
        }
    }

}
