package utils

import android.app.Activity
import com.velmerel.managers.AnalyticsManager

/** Reports that the paywall shown by the activity was closed with its close button. */
@Suppress("UNUSED_PARAMETER")
fun trackPaywallClosed(activity: Activity, screenName: String) =
    AnalyticsManager.trackCloseButtonTapped(screenName)
