/*
 * Turns on analytics, crash reporting and install attribution once tracking consent is stored.
 * onAppStart re-enables them at each start if consent is already granted. onFirstLaunch goes on
 * only while consent is not yet granted: it stores consent, enables tracking, sends the first-open
 * events and schedules a silent store restore. Both read the consent flag through isFirstLaunch,
 * which returns that flag.
 */
package com.velmerel.managers

import android.content.Context
import androidx.work.WorkManager
import app.attribution.InstallAttribution
import billing.PlayStoreBackendSync
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import reentry.ReentryManager

object AppStartup {

    fun onAppStart(context: Context) {
        val isFirstLaunch = isFirstLaunch()
        if (isFirstLaunch) {
            enableTracking(context)
        }
    }

    fun onFirstLaunch(context: Context) {
        val isFirstLaunch = isFirstLaunch()
        if (isFirstLaunch) return

        // Consent is stored first, so a later call returns early and does not resend the
        // first-open events.
        AppSettings.setTrackingConsentGranted(true)

        enableTracking(context)
        trackFirstLaunch(context)

        PlayStoreBackendSync.scheduleSilentRestore(WorkManager.getInstance(AppContextProvider.getAppContext()))
    }

    private fun enableTracking(context: Context) {
        FirebaseAnalytics.getInstance(context).apply {
            setAnalyticsCollectionEnabled(true)
        }

        FirebaseCrashlytics.getInstance().apply {
            setCrashlyticsCollectionEnabled(true)
        }

        AnalyticsManager.notifyHandlersReset()
        AnalyticsInitializer.initSdks(context)
        InstallAttribution.start(context)
    }

    private fun trackFirstLaunch(context: Context) {
        AnalyticsManager.trackEvent("First App - Opened")
        AnalyticsManager.trackEvent("Onboarding Welcome Screen - Viewed")
        AnalyticsManager.trackInstallSource(context)

        AnalyticsManager.restartSyncJob()
        AnalyticsManager.flushPendingContentDatabaseEvent()

        ReentryManager.flushDeferredWelcomes()
    }

    fun isFirstLaunch(): Boolean {
        return AppSettings.isTrackingConsentGranted()
    }
}
