package tracking

import android.app.Activity
import com.velmerel.managers.AnalyticsManager

/** Reports a tap on the paywall [screenName]'s call to action, with where it was opened from. */
@Suppress("UNUSED_PARAMETER")
fun tapEventPremiumCta(activity: Activity, screenName: String, params: Map<String, Any?>) =
    AnalyticsManager.registerAction("$screenName - CTA Button Tapped", params)
