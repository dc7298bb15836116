package extensions

import com.velmerel.managers.AnalyticsManager

/** Reports that the paywall [screenName] was closed with its close button. */
fun logPremiumClosed(screenName: String) = AnalyticsManager.trackCloseButtonTapped(screenName)
