/*
 * Holds a forced premium state and a debug flag as Compose state for the whole process, so UI that
 * reads them updates when they change. setEnvironmentState writes the state, clears the flag for
 * any state but No, and then calls AppSettings.refreshPremiumFlow. The state and the flag are read
 * together as environmentRank, which trialDaysOverride returns. isAllowlisted checks the device's
 * Android ID against a JSON list taken from the remote config cache. Two exits are offered:
 * restart on the quotes home with a reset session, or wipe the app's data folders, relaunch it and
 * kill the process.
 */
package com.velmerel.managers

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Process
import android.provider.Settings
import com.velmerel.view.quotes.QuotesHomeActivity
import kotlinx.serialization.decodeFromString
import app.abtest.cache.AbTestRemoteCache
import app.abtest.cache.RemoteConfigKey
import app.json.getDefaultJsonFormat
import java.io.File

object EnvironmentManager {

    /**
     * Compose state, so composables reading getEnvironmentState recompose when setEnvironmentState
     * changes it; it starts at Default.
     */
    private val environmentState = mutableStateOf(TriState.Default)
    private val debugFlag = mutableStateOf(false)

    private val environmentPrefs = lazy { loadEnvironmentPrefs() }
    private val platformState = lazy { createPlatformState() }

    /**
     * Volatile so a cached ID written on one thread is seen by the others; two threads racing here
     * at most repeat the same Settings lookup.
     */
    @Volatile
    private var cachedAndroidId: String? = null

    fun getAndroidId(context: Context): String {
        cachedAndroidId?.let { return it }
        // A null lookup is stored as the empty string and never tried again in this process.
        val id = Settings.Secure.getString(
            context.applicationContext.contentResolver,
            Settings.Secure.ANDROID_ID
        ) ?: ""
        cachedAndroidId = id
        return id
    }

    /**
     * Starts at the moment this object is first loaded in the process, and only setLastResetTime
     * changes it.
     */
    @Volatile
    private var lastResetTime: Long = System.currentTimeMillis()

    fun getEnvironmentState(): TriState = environmentState.value

    fun getDebugFlag(): Boolean = debugFlag.value

    /**
     * Reads both states: with state No, the flag on gives 3 and off gives 0; any other state gives
     * null whatever the flag is.
     */
    val environmentRank: Int?
        get() = when {
            getEnvironmentState() != TriState.No -> null
            getDebugFlag() -> 3
            else -> 0
        }

    /**
     * The allowlist is read and parsed again on every call, so a change in the remote cache
     * applies without a restart.
     */
    fun isAllowlisted(context: Context): Boolean {
        val allowedAndroidIds = loadAllowlist()
        val currentAndroidId = getAndroidId(context)
        return currentAndroidId in allowedAndroidIds
    }

    fun getDefaultPlatform(): PaymentProvider = PaymentProvider.Default

    fun getLastResetTime(): Long = lastResetTime

    fun setLastResetTime(value: Long) {
        lastResetTime = value
    }

    /**
     * The count is read and then written back plus one, so every call adds exactly one.
     */
    fun resetSessionState() {
        AppSettings.setFirstTimeApp(false)
        AppSettings.setQuoteSwiped(false)
        AppSettings.setPaywallsViewedCount(AppSettings.getPaywallsViewedCount() + 1)
    }

    fun clearAppData(context: Context) {
        val applicationContext = context.applicationContext

        // runCatching swallows any failure, so a failed deletion still goes on to the relaunch and
        // the kill below.
        runCatching {
            val dataDir = File(applicationContext.applicationInfo.dataDir)

            // Only these named folders are removed; shared_prefs is thinned out on its own below,
            // and any other entries stay.
            sequenceOf("databases", "files", "cache", "code_cache", "no_backup")
                .map { File(dataDir, it) }
                .filter(File::exists)
                .forEach { it.deleteRecursively() }

            // The environment preferences survive the wipe.
            File(dataDir, "shared_prefs")
                .listFiles()
                ?.filter { it.name != "dormero_environments.xml" }
                ?.forEach { it.deleteRecursively() }

            applicationContext.externalCacheDir?.let {
                it.deleteRecursively()
            }
        }

        // NEW_TASK is needed to start from an application context, and CLEAR_TASK drops the old
        // activities. With no launcher activity the intent is null, and the process is only
        // killed.
        val launchIntent = applicationContext.packageManager
            .getLaunchIntentForPackage(applicationContext.packageName)
            ?.apply {
                addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                )
            }

        launchIntent?.let(applicationContext::startActivity)

        // Killing the process keeps the in-memory state, such as the cached Android ID and the
        // forced states, from outliving the wiped files.
        Process.killProcess(Process.myPid())
    }

    fun setEnvironmentState(value: TriState) {
        // Setting the same value again returns early, so refreshPremiumFlow is not called twice.
        if (environmentState.value == value) return

        environmentState.value = value

        // The flag only counts under No (see environmentRank). Any other state clears it, and
        // going back to No leaves it off until it is set again.
        if (value != TriState.No) {
            debugFlag.value = false
        }

        // Runs after both writes, so it sees the final pair of state and flag.
        AppSettings.refreshPremiumFlow()
    }

    /**
     * Unlike setEnvironmentState, this does not call refreshPremiumFlow and accepts any state.
     */
    fun setDebugFlag(value: Boolean) {
        debugFlag.value = value
    }

    fun restartToQuotesHome(activity: Activity) {
        // The session is reset before the new activity starts.
        resetSessionState()
        activity.startActivity(
            Intent(activity, QuotesHomeActivity::class.java).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
        )
        // Ends this activity and the ones below it that share its affinity, alongside the
        // CLEAR_TASK flag.
        activity.finishAffinity()
    }

    /**
     * A missing key falls back to "[]", and any decode failure gives an empty list, so no device
     * passes.
     */
    private fun loadAllowlist(): List<String> {
        val raw = AbTestRemoteCache.getStringForKey(
            RemoteConfigKey.DormeroDeviceAllowlist,
            "[]"
        )

        return runCatching {
            getDefaultJsonFormat().decodeFromString<List<String>>(raw)
        }.getOrElse { emptyList() }
    }

    private fun loadEnvironmentPrefs(): SharedPreferences {
        return AppContextProvider.getAppContext()
            .getSharedPreferences("dormero_environments", Context.MODE_PRIVATE)
    }


    private fun createPlatformState(): MutableState<PaymentProvider> {
        return mutableStateOf(PaymentProvider.Default)
    }

    // The forms the debug toolkit and the paywall call.

    fun isDebugFlagEnabled(): Boolean = getDebugFlag()

    fun setDebugFlagEnabled(value: Boolean) = setDebugFlag(value)

    /** The forced trial length in days, or null when the environment forces none. */
    fun trialDaysOverride(): Int? = environmentRank

    /** Skips the onboarding: restarts on the home screen with a fresh session. */
    fun resetOnboarding(activity: Activity) = restartToQuotesHome(activity)

    /** Forces the premium state the debug toolkit picked. */
    fun selectPremiumPlan(plan: TriState) = setEnvironmentState(plan)

    /** Where the debug toolkit button was last dragged to; unspecified until first placed. */
    var dormeroOffset: Offset = Offset.Unspecified
}
