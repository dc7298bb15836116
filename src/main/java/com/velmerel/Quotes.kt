/*
 * Application subclass that wires up process-wide services at startup. onCreate stores the
 * instance behind the companion's accessors, registers lifecycle observers, initialises the
 * content database, analytics and language sync, then starts ads and billing and applies stored
 * display settings. Mobile ads and RevenueCat are configured on separate daemon threads, so their
 * setup stays off the main thread. Ads start only when consent is not required and QA automation
 * is off. RevenueCat is skipped on the custom billing stack. The companion's flags and appState
 * are static, so the whole process shares them.
 */
package com.velmerel

import android.app.Application
import android.app.job.JobScheduler
import android.content.Context
import android.util.Log
import android.webkit.WebView
import androidx.lifecycle.ProcessLifecycleOwner
import app.attribution.InstallAttribution
import app.billing.BillingLifecycleObserver
import app.billing2.BillingProvider
import app.billing2.BillingStack
import instances.AppInstances
import app.lifecycle.AppMigrationLifecycle
import app.lifecycle.VolumeLifecycle
import app.lifecycle.WorkersLifecycle
import app.resources.StringRes
import app.zendafen.qa.ZendafenQaManager
import app.utils.ActivityUtils
import app.utils.AppLifecycleObserver
import app.utils.AppLogger
import app.utils.applyStoredSettings
import app.utils.CrashlyticsLogger
import app.utils.isDarkMode
import app.utils.logDebug
import app.utils.logError
import analytics.ActivityLifecycleTracker
import ads.AdsConsentManager
import androidx.work.WorkManager
import com.google.android.gms.ads.MobileAds
import com.velmerel.managers.AnalyticsInitializer
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.AppSettings
import com.velmerel.managers.AppStartup
import com.velmerel.managers.InAppMessageManager
import com.velmerel.managers.muted.MutedContentManager
import com.revenuecat.purchases.LogLevel
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import com.facebook.appevents.AppEventsLogger
import com.velmerel.cheerleader.BuildConfig
import lorvitia.LanguageSync

open class Quotes : Application() {

    companion object{
        private var enabled = true
        private var started = false
        /**
         * Assigned in onCreate; getInstance and appContext throw
         * UninitializedPropertyAccessException if called before that, which callers can check
         * first with isReady.
         */
        private lateinit var sInstance: Quotes

        /** Process-wide state the lifecycle observers keep up to date. */
        val appState = AppState()

        fun getInstance(): Quotes {
            return sInstance
        }

        /** True once the Application has been created and registered its instance. */
        fun isReady(): Boolean = ::sInstance.isInitialized

        fun getEnabled(): Boolean {
            return enabled
        }
        fun setStarted(value: Boolean){
            started = value
        }
        fun setEnabled(value: Boolean){
            enabled = value
        }
        fun setInBackground(value: Boolean) {
            appState.isInBackground = value
        }

        fun appContext(): Context = sInstance.applicationContext

        /**
         * Filled lazily by getFacebookInterstitialAd, so every later call returns the same ad
         * object.
         */
        private var sharedFacebookInterstitial: com.facebook.ads.InterstitialAd? = null

        /**
         * The Facebook interstitial the theme picker shares, created on first use. Its placement
         * id is the app's resource, left empty while none is configured.
         */
        fun getFacebookInterstitialAd(): com.facebook.ads.InterstitialAd =
            sharedFacebookInterstitial ?: com.facebook.ads.InterstitialAd(
                appContext(), appContext().getString(StringRes.facebook_interstitial_placement_id)
            ).also { sharedFacebookInterstitial = it }

        /** Starts the temporal premium an unlock earns; the next launch clears it (SplashScreenActivity). */
        fun startTemporalPremium() = com.velmerel.managers.SettingsManager.setTemporalPremium(true)

        /**
         * Runs on the mobileads-init thread; setAppVolume lowers ad audio to 0.1 on the SDK's 0 to
         * 1 scale.
         */
        private fun initMobileAds(applicationContext: Context) {
            Log.v("AdsConsentManager", "MobileAds.initialize")
            MobileAds.initialize(applicationContext)
            MobileAds.setAppVolume(0.1f)
        }

        private fun configureRevenueCat(
            isDebug: Boolean,
            applicationContext: Context,
            revenueCatKey: String,
            uniqueUserId: String?,
        ) {
            // Returning here leaves the Purchases SDK unconfigured whenever the custom billing
            // stack is active.
            if (BillingProvider.currentStack() == BillingStack.CUSTOM) return
            Purchases.logLevel = if (isDebug) LogLevel.DEBUG else LogLevel.INFO
            Purchases.configure(PurchasesConfiguration.Builder(applicationContext, revenueCatKey)
                .appUserID(uniqueUserId).build())
            // sharedInstance is only usable after configure, so these calls must stay below it.
            val sharedInstance = Purchases.sharedInstance
            sharedInstance.collectDeviceIdentifiers()
            // Attaches the Facebook anonymous device id to the RevenueCat customer.
            sharedInstance.setFBAnonymousID(
                AppEventsLogger.getAnonymousAppDeviceGUID(
                    applicationContext
                )
            )
        }

    }

    /**
     * Debug aid that logs the number of pending jobs, then each job's service component; any
     * exception from the scheduler is logged and swallowed so startup carries on.
     */
    private fun logPendingJobs(){
        try {
            val jobScheduler = getSystemService(JOB_SCHEDULER_SERVICE) as JobScheduler
            logDebug("Quotes", "Pending jobs ${jobScheduler.allPendingJobs.size}")
            val allJobs = jobScheduler.allPendingJobs
            for (job in allJobs) {
                logDebug("Quotes", "Pending job ${job.service}")
            }
        } catch (e: Exception) {
            logError(e)
        }
    }

    private fun initWebViewAndAds() {
        val processName = getProcessName()
        // Secondary processes need their own WebView data directory
        if (packageName != processName) WebView.setDataDirectorySuffix(processName)
        val consentManager = AdsConsentManager
        // MobileAds is initialised here only when no consent prompt is pending and QA automation
        // is off; otherwise this method leaves the ads SDK untouched.
        if (!consentManager.isConsentRequired() && !ZendafenQaManager.isAutomationEnabled()) {
            consentManager.applyRequestConfiguration()
            val applicationContext = applicationContext
            Thread {
                initMobileAds(applicationContext)
            }.apply {
                name = "mobileads-init"
                // A daemon thread does not keep the process alive if initialisation is still
                // running at shutdown.
                isDaemon = true
            }.start()
        }
    }

    private fun initRevenueCat() {
        // The key and user id are read here, before the thread starts, and passed to it as
        // arguments.
        val applicationContext = applicationContext
        val revenueCatKey = getString(StringRes.revenuecat_api_key)
        val uniqueUserId = AppSettings.getUniqueUserId()
        Thread {
            configureRevenueCat(
                BuildConfig.DEBUG,
                applicationContext,
                revenueCatKey,
                uniqueUserId
            )
        }.apply {
            name = "revenuecat-init"
            isDaemon = true
        }.start()
    }

    override fun onCreate() {
        super.onCreate()
        AppLogger.setEnabled(BuildConfig.DEBUG)
        AppLogger.addLoggers(CrashlyticsLogger())
        // Set before anything below runs, so observers and managers created afterwards can call
        // getInstance or appContext.
        sInstance = this
    logPendingJobs()

    AppContextHolder.init(this)

    ProcessLifecycleOwner.get().lifecycle.addObserver(
        AppLifecycleObserver()
    )

    registerActivityLifecycleCallbacks(BillingLifecycleObserver(this))
    registerActivityLifecycleCallbacks(WorkersLifecycle(WorkManager.getInstance(this)))
    registerActivityLifecycleCallbacks(VolumeLifecycle(this))
    registerActivityLifecycleCallbacks(ActivityLifecycleTracker())
    registerActivityLifecycleCallbacks(AppMigrationLifecycle)
    registerActivityLifecycleCallbacks(InAppMessageManager)

    AppInstances.register(this)
    InstallAttribution.recordEligibility(this)
    AppStartup.onAppStart(this)

    // The shipped content.sqlite is a plain database that the installer's legacy path copies.
    RoomProvider.initialize(this, BuildConfig.VERSION_CODE, useEncryption = false)
    RoomProvider.registerListener(AnalyticsManager::trackContentDatabaseInstall)

    MutedContentManager.scheduleRefresh()
    MutedContentManager.launchBlock(MutedContentManager::updateUserProperties)
    initWebViewAndAds()
    LanguageSync.initialize(this)
    AnalyticsInitializer.initSdks(this)
    // Runs after AnalyticsInitializer.initSdks; its thread reads the Facebook anonymous id from
    // AppEventsLogger during configuration.
    initRevenueCat()

    // On a first run whose stored mode is 999, the mode becomes 2. Otherwise a stored mode of 2
    // overwrites the saved dark-mode flag with the current isDarkMode() result. Any other mode
    // leaves both values as they are.
    if (AppSettings.isFirstTime() && AppSettings.getModeSelected() == 999) {
        AppSettings.setModeSelected(2, this)
    } else if (AppSettings.getModeSelected() == 2) {
        AppSettings.setDarkMode(this.isDarkMode())
    }

    // Called after the branch above, so any mode or dark-mode value it just wrote is already
    // stored when the settings are applied.
    ActivityUtils.applyDarkModeSetting()
    applyStoredSettings()
    }
}
