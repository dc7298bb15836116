/*
 * Configures the RevenueCat Purchases singleton with a resource key and the user ID from
 * BadgePrefs, then collects device identifiers and attaches the Facebook anonymous device ID.
 */
package com.velmerel.initializers

import androidx.startup.Initializer
import android.content.Context
import com.facebook.appevents.AppEventsLogger
import com.velmerel.managers.BadgePrefs
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import resources.R

class RevenueCatInitializer : Initializer<Purchases> {
    override fun create(context: Context): Purchases {
        Purchases.debugLogsEnabled = false
        val key = context.getString(R.string.revenuecat_key)
        Purchases.configure(
            PurchasesConfiguration.Builder(context, key)
                .appUserID(BadgePrefs.userId())
                .build()
        )
        // sharedInstance is only usable after configure above, so this order must stay.
        return Purchases.sharedInstance.apply {
            collectDeviceIdentifiers()

            setFBAnonymousID(AppEventsLogger.getAnonymousAppDeviceGUID(context))
        }
    }

    /**
     * App Startup runs SettingsManagerInitializer before this one.
     */
    override fun dependencies() = listOf(SettingsManagerInitializer::class.java)
}
