/*
 * Decides whether an ad should appear at a placement, and which one, then shows it. Waterfalls and
 * frequency limits come from AppSettings.adsConfig, and load state comes from AdsManager. Each
 * placement resolves to a FirebaseGroupAd whose waterfall lists ads in priority order. Show paths
 * walk that list and show an ad only when AdsManager reports it loaded; otherwise they request a
 * load and log the miss to Analytics. When no network ad fits, pickCrossPromotion picks a promoted
 * app by weight and per-app conditions and records its last-show time, and reward flows register
 * the listener with AdsManager before showing.
 */
package ads

import app.abtest.cache.AbTestRemoteCache
import app.abtest.cache.RemoteConfigKey
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.velmerel.managers.Analytics
import com.velmerel.managers.AppSettings
import com.velmerel.managers.FeedManager
import com.velmerel.model.CrossPromotionAd
import com.velmerel.model.FirebaseAd
import com.velmerel.model.FirebaseGroupAd
import app.model.AdFormat
import app.model.FeatureTypes
import app.profile2.GenderRepository
import app.profile2.ProfileRepository
import app.utils.isPackageInstalledSafe
import app.utils.logDebug
import java.util.concurrent.TimeUnit

object AdDisplayManager {

    /**
     * The when has no else branch, so every AdTarget value must map to a config group here; each
     * target reads exactly one group of the current adsConfig.
     */
    private fun getGroupAd(target: AdTarget): FirebaseGroupAd {
        val json = AppSettings.adsConfig
        return when (target) {
            AdTarget.Theme -> json.themes
            AdTarget.Category -> json.categories
            AdTarget.AppIcon -> json.appIcons
            AdTarget.SaveImage -> json.saveImage
        }
    }

    /**
     * A missing waterfall becomes an empty list, so callers iterate without null checks; for such
     * a target, hasAvailableAd is false and showRewardAd shows nothing.
     */
    private fun getWaterfall(target: AdTarget): List<FirebaseAd> =
        getGroupAd(target).waterfall ?: emptyList()

    /**
     * The remote key defaults to 1 when absent, so with daysSinceAccess 0 this is false, and both
     * showAdAfterQuoteRead and showAdAfterAction return without doing anything.
     */
    private fun hasMinDaysSinceInstall(): Boolean {
        val requiredDays = AbTestRemoteCache.getIntForKey(RemoteConfigKey.AdsMinDaysSinceInstall, 1)
        return AppSettings.daysSinceAccess >= requiredDays
    }

    /**
     * Only the first readQuotes entry is considered. It is returned as is unless it is a native ad
     * that isn't loaded or a random entry. In those cases the result is a cross-promotion
     * FirebaseAd carrying only its type, or null when no promotion qualifies. Choosing a promotion
     * already stamps its last-show time, even if the caller never displays it.
     */
    fun nextAdToShow(context: Context): FirebaseAd? {
        val waterfall = AppSettings.adsConfig.readQuotes.waterfall ?: emptyList()
        if (waterfall.isEmpty()) {
            val crossPromotion: AdFormat? = pickCrossPromotion(context)
            return if (crossPromotion != null) FirebaseAd(type = crossPromotion) else null
        }

        val firebaseAd = waterfall.first()
        when (firebaseAd.type) {
            AdFormat.native -> {
                // Verificar que el anuncio nativo está cargado antes de devolverlo
                val adUnitId = firebaseAd.adUnitId ?: ""
                val pendingAd = AdsManager.pendingAds.firstOrNull { it.adUnitId == adUnitId }
                // A pending entry must be loaded and must also hold a NativeAd, since an entry
                // found by unit id alone says nothing about its format.
                val isNativeLoaded = pendingAd != null && pendingAd.isLoaded && pendingAd.ad is NativeAd

                if (!isNativeLoaded) {
                    // El anuncio nativo no está cargado, no intentar mostrarlo
                    val crossPromotion: AdFormat? = pickCrossPromotion(context)
                    return if (crossPromotion != null) FirebaseAd(type = crossPromotion) else null
                }
            }
            // A random entry never returns itself; it always resolves to a cross-promotion or to
            // null.
            AdFormat.random -> {
                val crossPromotion: AdFormat? = pickCrossPromotion(context)
                return if (crossPromotion != null) FirebaseAd(type = crossPromotion) else null
            }
            else -> {}
        }

        return firebaseAd
    }

    /**
     * Higher weight sorts first; sortedWith is stable, so ads with equal weight keep the order the
     * remote list gave them.
     */
    private class CrossPromotionWeightComparator : Comparator<CrossPromotionAd> {
        override fun compare(a: CrossPromotionAd, b: CrossPromotionAd): Int {
            return compareValues(b.weight, a.weight)  // Descending order (higher weight first)
        }
    }

    /**
     * Returns the first ad, by descending weight, that passes every filter in turn: a known
     * identifier, its app not installed, not shown in the last 7 days, then the optional
     * conditions. The first success writes the current time as that identifier's last show and
     * returns its AdFormat. An identifier with a package but no format passes all filters yet is
     * skipped without a timestamp.
     */
    private fun pickCrossPromotion(context: Context): AdFormat? {
        val crossPromotionAds: List<CrossPromotionAd> = AbTestRemoteCache.getCrossPromotionAds().ads

        // Check each ad in order of weight, highest first
        val sortedAds = crossPromotionAds.sortedWith(CrossPromotionWeightComparator())

        for (ad in sortedAds) {
            // Map ad.identifier to actual package name
            val packageName = when (ad.identifier) {
                "barber" -> "example.games.barber"
                "vocabulary" -> "example.studio.vocabulary"
                "motivation" -> "example.studio.motivation"
                "iam" -> "example.studio.iam"
                "bible" -> "example.studio.biblewidgets"
                "facts" -> "example.studio.facts"
                else -> null
            }

            // Identifiers outside the package mapping are skipped before any check or logging.
            if (packageName == null) {
                continue
            }

            // Skip if app is already installed
            if (context.isPackageInstalledSafe(packageName)) {
                continue
            }

            // Skip if shown within last 7 days
            val lastShow = AppSettings.getCrossPromotionLastShow(ad.identifier)
            // A stored 0 means never shown. Otherwise, with a show 3 days ago the gap is under 7
            // days and the ad is skipped; at 8 days it passes.
            if (lastShow != 0L && (System.currentTimeMillis() - lastShow) < TimeUnit.DAYS.toMillis(7)) {
                logDebug("AdsManager", "crossPromotionAd: skip ${ad.identifier} - shown within last 7 days")
                continue
            }

            // Check conditions if they exist
            val conditions = ad.conditions
            logDebug("AdsManager", "Start Check conditions for:  ${ad.identifier}")
            // With null conditions only the install and recency filters apply, so the ad is
            // eligible for any user.
            if (conditions != null) {
                // Check minReads
                if (AppSettings.quotesRead < conditions.minReads) {
                    logDebug("AdsManager", "crossPromotionAd: skip ${ad.identifier} - minReads not met (numberQuotesRead=${AppSettings.quotesRead}, minReads=${conditions.minReads})")
                    continue
                }

                // Check minDaysSinceInstall
                if (AppSettings.daysSinceAccess < conditions.minDaysSinceInstall) {
                    logDebug("AdsManager", "crossPromotionAd: skip ${ad.identifier} - minDaysSinceInstall not met (daysSinceInstall=${AppSettings.daysSinceAccess}, minDaysSinceInstall=${conditions.minDaysSinceInstall})")
                    continue
                }

                // Check requiresFreeUser
                if (conditions.requiresFreeUser && AppSettings.isPremium) {
                    logDebug("AdsManager", "crossPromotionAd: skip ${ad.identifier} - requiresFreeUser but user is premium")
                    continue
                }

                // Check requiredGender
                val requiredGender = conditions.requiredGender
                // Case is ignored, so "Male" matches "male"; a null saved gender never equals a
                // non-null requirement, so the ad is skipped.
                if (requiredGender != null && !requiredGender.equals(GenderRepository.getSavedGender(), ignoreCase = true)) {
                    logDebug("AdsManager", "crossPromotionAd: skip ${ad.identifier} - requiredGender mismatch (required=$requiredGender, current=${GenderRepository.getSavedGender()})")
                    continue
                }

                // Check requiredReligion
                val requiredReligion = conditions.requiredReligion
                if (requiredReligion != null) {
                    val currentReligion = ProfileRepository.loadProfile().religion?.label
                    // equals on a nullable receiver is false when the profile has no religion
                    // label, so a required religion also excludes users who never set one.
                    if (!currentReligion.equals(requiredReligion, ignoreCase = true)) {
                        logDebug("AdsManager", "crossPromotionAd: skip ${ad.identifier} - requiredReligion mismatch (required=$requiredReligion, current=${ProfileRepository.loadProfile().religion?.label})")
                        continue
                    }
                }
            }

            // Map to the corresponding AdFormat; identifiers without one are skipped
            val adFormat = when (ad.identifier) {
                "barber" -> AdFormat.barber
                "vocabulary" -> AdFormat.vocabulary
                "motivation" -> AdFormat.motivation
                "iam" -> AdFormat.iam
                "bible" -> AdFormat.bible
                else -> null
            } ?: continue

            // All checks passed - record last show time
            AppSettings.setCrossPromotionLastShow(ad.identifier, System.currentTimeMillis())

            // Return corresponding AdFormat
            return adFormat
        }

        // No suitable cross-promotion ad found
        return null
    }

    /**
     * Save-image actions use their own counter, while every other target shares the
     * themes/categories counter. With adFrequency 3, a count of 3 returns true and 2 returns
     * false; an adFrequency of 0 is always reached. The counters are only read here, never reset.
     */
    fun isFrequencyReached(target: AdTarget): Boolean {
        val actionsDone = if (target == AdTarget.SaveImage) {
            AppSettings.savedImagesSinceAd
        } else {
            AppSettings.themesCategoriesSelectedSinceAd
        }
        return actionsDone >= getGroupAd(target).adFrequency
    }

    /**
     * True if any waterfall entry is loaded, whatever its format; showRewardAd filters by format,
     * so it can still find nothing to show.
     */
    fun hasAvailableAd(target: AdTarget): Boolean =
        getWaterfall(target).any { ad -> AdsManager.isLoaded(ad.adUnitId ?: "") }

    /**
     * The result reflects errors stored before this call. It is true when any unit's last error
     * code is 3 or 9. Every entry then goes through logNoAvailableAd, which removes it from
     * AdsManager, before a fresh load is requested.
     */
    fun loadTargetAds(context: Context, target: AdTarget): Boolean {
        val firebaseAds = getWaterfall(target)
        val errors = firebaseAds
            .mapNotNull { ad -> AdsManager.getAdError(ad.adUnitId ?: "") }
        val hasError = errors.isNotEmpty() && errors.any { it.code in listOf(3, 9) }
        firebaseAds.forEach {
            logNoAvailableAd(it, target.placement)
            AdsManager.loadAd(context, it)
        }
        return hasError
    }

    /**
     * Allowed formats depend on the target: save-image also accepts rewarded interstitials.
     * Priority still follows the waterfall order, not the array order. The listener is registered
     * once, and only if some loaded candidate exists, so with nothing loaded no callback is ever
     * set.
     */
    fun showRewardAd(context: AppCompatActivity, rewardTarget: AdTarget, rewardListener: RewardListener) {
        val pairs = when (rewardTarget) {
            AdTarget.SaveImage -> arrayOf(AdFormat.rewarded_interstitial, AdFormat.interstitial, AdFormat.rewarded)
            else -> arrayOf(AdFormat.rewarded, AdFormat.interstitial)
        }
        getWaterfall(rewardTarget)
            .filter { ad -> ad.type in pairs }
            .filter { ad -> AdsManager.isLoaded(adUnitId = ad.adUnitId ?: "") }
            .also { ads ->
                if (ads.isNotEmpty()) {
                    AdsManager.setCallback(rewardListener)
                }
            }
            .forEach {
                // Each helper checks isLoaded again and, on a miss, queues a reload; the first
                // helper to return true ends the whole method.
                val isDone = when (it.type) {
                    AdFormat.interstitial -> showInterstitialForReward(context, rewardTarget.placement, it)
                    AdFormat.rewarded -> showRewardedAd(context, rewardTarget.placement, it)
                    AdFormat.rewarded_interstitial -> showRewardedInterstitialAd(context, rewardTarget.placement, it)
                    else -> false
                }
                // Returning here stops further ads in the same call from being shown after one
                // succeeds.
                if (isDone) return
            }
    }

    /**
     * Returns true as soon as AdsManager reports the unit loaded. On a miss it requests an
     * interstitial load and logs the miss under the given origin. Unlike the rewarded helpers, it
     * sets origin even when nothing is shown.
     */
    private fun showInterstitialForReward(context: AppCompatActivity, s: String, ad: FirebaseAd): Boolean {
        AdsManager.origin = s
        val adUnitId = ad.adUnitId ?: ""
        if (AdsManager.isLoaded(adUnitId = adUnitId)) {
            val foundAd = AdsManager.pendingAds.firstOrNull { it.adUnitId == adUnitId }
            val interstitialAd: InterstitialAd? = if (foundAd != null && foundAd.isLoaded && foundAd.ad is InterstitialAd) foundAd.ad else null
            interstitialAd?.show(context)
            return true
        }
        AdsManager.loadInterstitial(context, ad)
        logNoAvailableAd(ad, s)
        return false
    }

    private fun showRewardedAd(context: AppCompatActivity, s: String, ad: FirebaseAd): Boolean {
        val adUnitId = ad.adUnitId ?: ""
        if (AdsManager.isLoaded(adUnitId = adUnitId)) {
            AdsManager.origin = s
            val foundAd = AdsManager.pendingAds.firstOrNull { it.adUnitId == adUnitId }
            val rewardedAd: RewardedAd? = if (foundAd != null && foundAd.isLoaded && foundAd.ad is RewardedAd) foundAd.ad else null
            // The earned callback only flags a pending reward in AdsManager; the RewardListener
            // registered in showRewardAd is held there.
            rewardedAd?.show(context) { onRewardedEarned(it) }
            return true
        } else {
            logNoAvailableAd(ad, s)
            AdsManager.loadRewarded(context, ad)
            return false
        }
    }

    /**
     * The RewardItem amount and type are ignored; any earned reward sets the same boolean flag.
     */
    private fun onRewardedEarned(rewardItem: RewardItem) {
        AdsManager.setRewardPending(true)
    }

    /**
     * Same flow as showRewardedAd, but looks for a RewardedInterstitialAd and reloads that format
     * on a miss.
     */
    private fun showRewardedInterstitialAd(context: AppCompatActivity, s: String, ad: FirebaseAd): Boolean {
        val adUnitId = ad.adUnitId ?: ""
        if (AdsManager.isLoaded(adUnitId = adUnitId)) {
            AdsManager.origin = s
            val foundAd = AdsManager.pendingAds.firstOrNull { it.adUnitId == adUnitId }
            val rewardedInterstitialAd: RewardedInterstitialAd? = if (foundAd != null && foundAd.isLoaded && foundAd.ad is RewardedInterstitialAd) foundAd.ad else null
            rewardedInterstitialAd?.show(context) { onRewardedInterstitialEarned(it) }
            return true
        } else {
            logNoAvailableAd(ad, s)
            AdsManager.loadRewardedInterstitial(context, ad)
            return false
        }
    }

    private fun onRewardedInterstitialEarned(rewardItem: RewardItem) {
        AdsManager.setRewardPending(true)
    }

    /**
     * Runs only for non-premium users who pass the install-age gate and have read at least
     * adFrequency quotes since the last ad. Native and cross-promotion entries insert a feed slot
     * at lineNumber, while interstitials show at once. The counter resets only when an ad was
     * shown. For example, with frequency 5 and nothing loaded, the sixth read tries again.
     */
    fun showAdAfterQuoteRead(context: AppCompatActivity, lineNumber: Int) {
        if (!hasMinDaysSinceInstall()) return
        logDebug("AdsManager", "quotesReadSinceAd -> ${AppSettings.quotesReadSinceAd} -> firebaseAdsJson -> ${AppSettings.adsConfig.readQuotes}")
        val userHasPremiumPlan = AppSettings.isPremium
        val quotesActionsDone = AppSettings.quotesReadSinceAd
        val allowedFrequency = AppSettings.adsConfig.readQuotes.adFrequency
        if (!userHasPremiumPlan && quotesActionsDone >= allowedFrequency) {
            // A missing waterfall returns without resetting the counter, so the condition stays
            // true on each later read.
            val firebaseAds = AppSettings.adsConfig.readQuotes.waterfall ?: return
            var isDone = false
            for (firebaseAd in firebaseAds) {
                val isAdDone = when (firebaseAd.type) {
                    AdFormat.native -> {
                        logDebug("AdsManager", "showAdReadQuote -> FirebaseAdType.native")
                        showNativeMain(context, lineNumber, firebaseAd)
                    }
                    AdFormat.interstitial -> {
                        logDebug("AdsManager", "showAdReadQuote -> FirebaseAdType.interstitial")
                        showInterstitialMain(context, firebaseAd)
                    }
                    in FeatureTypes.getDefaults() -> {
                        logDebug("AdsManager", "showAdReadQuote -> FirebaseAdType.crossPromotion")
                        // The chosen format is not passed on; FeedManager gets only the line
                        // number, while pickCrossPromotion has already stamped the last-show time.
                        val adFormat = pickCrossPromotion(context)
                        if (adFormat != null) {
                            FeedManager.insertAd(lineNumber)
                            true
                        } else {
                            false
                        }
                    }
                    else -> false
                }
                if (isAdDone) {
                    isDone = true
                    break
                }
            }
            if (isDone) {
                AppSettings.quotesReadSinceAd = 0
            }
        }
    }

    /**
     * Only the first main-waterfall entry is tried, and only if it is an interstitial. Returns
     * whether it was shown and leaves actionsTriggeredSinceAd unchanged.
     */
    fun showAdAfterAction(context: AppCompatActivity): Boolean {
        // Check if minimum days since install requirement is met
        if (!hasMinDaysSinceInstall()) {
            return false
        }

        logDebug("AdsManager", "triggerActionsSinceAd -> ${AppSettings.actionsTriggeredSinceAd} -> firebaseAdsJson -> ${AppSettings.adsConfig.main}")
        val userHasPremiumPlan = AppSettings.isPremium
        val actionsDone = AppSettings.actionsTriggeredSinceAd
        val allowedFrequency = AppSettings.adsConfig.main.adFrequency
        if (!userHasPremiumPlan && actionsDone >= allowedFrequency) {

            val firebaseAds = AppSettings.adsConfig.main.waterfall ?: return false
            val firebaseAd = firebaseAds.firstOrNull() ?: return false
            return when (firebaseAd.type) {
                AdFormat.interstitial -> showInterstitialMain(context, firebaseAd)
                else -> false
            }
        } else {
            return false
        }
    }


    /**
     * Shown here means a feed slot is inserted at lineNumber once the unit is loaded. A load is
     * requested only when none is in progress, so repeated reads don't stack requests; while
     * loading it returns false without logging.
     */
    private fun showNativeMain(context: AppCompatActivity, lineNumber: Int, firebaseAd: FirebaseAd): Boolean {
        val adUnitId = firebaseAd.adUnitId ?: ""
        if (AdsManager.isLoaded(adUnitId = adUnitId)) {
            logDebug("AdsManager", "Show Ad -> ${firebaseAd.admobName} : ${firebaseAd.adUnitId}")
            FeedManager.insertAd(lineNumber)
            return true
        } else if (!AdsManager.pendingAds.isLoadingAd(adUnitId)) {
            logNoAvailableAd(firebaseAd, "Ad Native Main")
            // Cargar el anuncio si no está en proceso de carga
            AdsManager.loadNative(context, firebaseAd)
            return false
        }
        return false
    }

    /**
     * Mirrors showNativeMain's load guard. Origin is fixed to the main-interstitial label before
     * the loaded check, so it is set whether or not an ad is shown.
     */
    private fun showInterstitialMain(context: AppCompatActivity, firebaseAd: FirebaseAd): Boolean {
        AdsManager.origin = "Ad Interstitial Main"
        logDebug("AdsManager", "showInterstitialMainAd -> ${firebaseAd.adUnitId}")
        // Mostrar si hay un anuncio cargado
        val adUnitId = firebaseAd.adUnitId ?: ""
        if (AdsManager.isLoaded(adUnitId = adUnitId)) {
            logDebug("AdsManager", "Show Ad -> ${firebaseAd.admobName} : ${firebaseAd.adUnitId}")
            val foundAd = AdsManager.pendingAds.firstOrNull { it.adUnitId == adUnitId }
            val interstitialAd =
                if (foundAd != null && foundAd.isLoaded && foundAd.ad is InterstitialAd) foundAd.ad else null
            interstitialAd?.show(context)
            return true
        } else if (!AdsManager.pendingAds.isLoadingAd(adUnitId)) {
            logNoAvailableAd(firebaseAd, "Ad Interstitial Main")
            // Cargar el anuncio si no está en proceso de carga
            AdsManager.loadInterstitial(context, firebaseAd)
            return false
        }
        return false
    }


    /**
     * Logs the unit, format, name and last error code, which is null when AdsManager has no error
     * stored. It then removes the unit from AdsManager, so every logged miss also discards that
     * unit's stored state.
     */
    private fun logNoAvailableAd(ad: FirebaseAd, s: String) {
        val adError = if (AdsManager.getAdError(ad.adUnitId ?: "") != null) AdsManager.getAdError(ad.adUnitId ?: "")?.code else null
        Analytics.registerAction(
            "Ad - No Available", mapOf(
                "Origin" to s,
                "Ad Unit Id" to (ad.adUnitId ?: ""),
                "Error" to adError,
                "Admob Name" to ad.admobName,
                "Type" to ad.type.name
            )
        )
        AdsManager.removeAd(ad.adUnitId ?: "")
    }

}
