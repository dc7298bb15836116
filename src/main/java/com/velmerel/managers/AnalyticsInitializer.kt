/*
 * Starts the Facebook and TikTok SDKs when ads are allowed, each only if its app id resource is
 * non-empty, and shuts both down again in disableTracking. The Facebook path wraps a new
 * AppEventsLogger in a handler registered with AnalyticsManager. sdkInitialized blocks repeat
 * starts until disableTracking clears it.
 */
package com.velmerel.managers

import app.analytics.AppEventsAnalyticsHandler
import android.app.Application
import android.content.Context
import com.facebook.FacebookSdk
import com.tiktok.TikTokBusinessSdk
import com.facebook.appevents.AppEventsLogger
import app.resources.StringRes
import app.utils.logError

object AnalyticsInitializer {

    /**
     * Kept only so disableTracking can remove this same handler instance; stays null when the
     * Facebook app id is empty.
     */
    private var sdkTracker: AppEventsAnalyticsHandler? = null

    private var sdkInitialized = false

    fun initSdks(context: Context) {
        // When ads are not allowed the flag stays false, so a later call after ads become allowed
        // still initializes.
        if (sdkInitialized || !AppSettings.isAdsAllowed()) return
        val application = context.applicationContext as Application
        if (application.getString(StringRes.facebook_app_id).isNotEmpty()) initAnalytics(application)
        if (application.getString(StringRes.tiktok_app_id).isNotEmpty()) initTikTok(application)
        // Set even when both app ids are empty, so nothing is retried until disableTracking resets
        // the flag.
        sdkInitialized = true
        GeoResidencyManager.refreshGeoIfStale()
    }

    private fun initAnalytics(application: Application) {
        // Runs before sdkInitialize so this setting is applied ahead of the SDK starting.
        GeoResidencyManager.applyLimitedDataUse()
        FacebookSdk.sdkInitialize(application)
        FacebookSdk.setAutoLogAppEventsEnabled(true)
        val provider = AppEventsLogger.newLogger(application)
        val appEventsLogger = AppEventsAnalyticsHandler(provider)
        sdkTracker = appEventsLogger
        AnalyticsManager.addHandler(appEventsLogger)
    }

    /**
     * Detaches the app events handler and switches off the Facebook and TikTok SDKs;
     * failures are logged and do not stop the rest.
     */
    fun disableTracking(context: Context) {
        val application = context.applicationContext as Application
        sdkTracker?.let { AnalyticsManager.removeHandler(it) }
        sdkTracker = null
        runCatching {
            GeoResidencyManager.applyLimitedDataUse()
            FacebookSdk.setAdvertiserIDCollectionEnabled(false)
            FacebookSdk.setAutoLogAppEventsEnabled(false)
            AppEventsLogger.newLogger(application).flush()
            AppEventsLogger.clearUserData()
        }.onFailure { logError(it) }
        runCatching {
            TikTokBusinessSdk.setSdkGlobalSwitch(false)
            TikTokBusinessSdk.logout()
        }.onFailure { logError(it) }
        sdkInitialized = false
    }

    private fun initTikTok(application: Application) {
        val ttConfig = TikTokBusinessSdk.TTConfig(application)
            .setAppId("YOUR_APP_ID")
            .setTTAppId(application.getString(StringRes.tiktok_app_id))
        ttConfig.setLogLevel(TikTokBusinessSdk.LogLevel.NONE)
        TikTokBusinessSdk.initializeSdk(ttConfig)
        // Identifies the user by the app's unique user id before tracking starts.
        TikTokBusinessSdk.identify(AppSettings.getUniqueUserId(), null, null, null)
        TikTokBusinessSdk.startTrack()
    }

}
