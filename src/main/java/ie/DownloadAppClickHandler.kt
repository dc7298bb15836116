package ie

import android.app.Activity
import com.velmerel.managers.Analytics

/** Opens the store page of the promoted app [product] (its package name). */
object DownloadAppClickHandler {
    fun handle(product: String, activity: Activity) {
        Analytics.logEvent("Download App Touched", mapOf("App" to product))
        UrlLauncher.openUrl(activity, "https://play.google.com/store/apps/details?id=$product")
    }
}
