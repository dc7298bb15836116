package com.velmerel.analytics.generators

import android.content.Context
import com.velmerel.managers.SettingsManager

/**
 * The user's settings as analytics properties; AnalyticsManager sends them to every handler as
 * user and super properties when it restarts its sync job. Unset values are left out.
 */
class UserPropertiesGenerator {

    fun generate(context: Context): Map<String, Any> = listOfNotNull(
        "Language" to SettingsManager.getLanguage(),
        "Premium" to SettingsManager.isPremium(),
        SettingsManager.premiumTier?.let { "Premium Tier" to it },
        SettingsManager.getSubscriptionStatus()?.let { "Subscription Status" to it },
        "Dark Mode" to SettingsManager.isDarkMode(),
        "Quotes Read" to SettingsManager.getQuotesRead(),
        "Quotes Shared" to SettingsManager.getQuotesShared(),
        "Notifications Enabled" to androidx.core.app.NotificationManagerCompat.from(context).areNotificationsEnabled(),
    ).toMap()
}
