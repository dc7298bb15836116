/*
 * Decides whether to show the custom cross-promotion ad, picking a sibling package by app
 * identifier and showing it only when that package is not installed, then logs and returns the
 * decision.
 */
package ads

import android.content.Context
import com.velmerel.Quotes
import com.velmerel.managers.AnalyticsManager
import app.utils.isPackageInstalledSafe

object CrossPromoAds {

    val context: Context get() = Quotes.getInstance()

    fun showCustomAppAd(context: Context): Boolean {
        // "facts" is this app's identifier; the sibling app is promoted only when it is not installed
        val show = if ("facts" == "iam") {
            !context.isPackageInstalledSafe("com.velmerel.motivation")
        } else if ("facts" in listOf("motivation", "biblewidgets")) {
            !context.isPackageInstalledSafe("com.velmerel.iam")
        } else false
        // Both outcomes log the same event name and differ only in the Identifier value.
        when (show) {
            true -> AnalyticsManager.logEvent("Show Custom App Ad", "Identifier" to "Native App")
            false -> AnalyticsManager.logEvent("Show Custom App Ad", "Identifier" to "Our Apps")
        }
        return show
    }

}
