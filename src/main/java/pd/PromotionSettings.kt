package pd

import android.content.Context
import android.content.pm.PackageManager

/** Which promotion a user without a reward is offered. */
object PromotionSettings {

    const val MOTIVATION_PACKAGE = "com.velmerel.motivation"

    /** 1: the Motivation app, while it is not installed; -1 (no promotion) once it is. */
    fun promotionType(context: Context): Int = if (isInstalled(context, MOTIVATION_PACKAGE)) -1 else 1

    private fun isInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    // The native-ad card calls of the quote pages (com.velmerel.view.quotes.QuoteAdFragment), kept by NativeAdsManager.

    /** The card to show in a native-ad slot when no ad fills it ("our_apps", "sections", "network", ...). */
    fun getWaterfallType(activity: android.app.Activity): String =
        com.velmerel.managers.NativeAdsManager.getNativeAdToShow(activity)

    fun getSections(context: Context): List<com.velmerel.model.NativeAdSection> =
        com.velmerel.managers.NativeAdsManager.getNativeAdsSection(context)

    // A followed network's card is not offered again once tapped.
    fun logTwitterClick() = com.velmerel.managers.NativeAdsManager.setTwitterClicked()

    fun logTiktokClick() = com.velmerel.managers.NativeAdsManager.setTikTokClicked()

    fun logPinterestClick() = com.velmerel.managers.NativeAdsManager.setPinterestClicked()

    fun logInstagramClick() = com.velmerel.managers.NativeAdsManager.setInstagramClicked()

    fun logFacebookClick() = com.velmerel.managers.NativeAdsManager.setFacebookClicked()
}
