/*
 * Coordinates Google Play in-app updates with a policy gate that decides which update prompt, if
 * any, the UI should show. startRepositoryJob first asks Play for an available version code, then
 * finishes any already-downloaded update, then waits for the remote policy through policyLoader.
 * refreshPolicy records the sync time, drops the cached config and calls resolveGateState, which
 * publishes its result on policyGate. Prompt history and an optional stored gate override live in
 * the default SharedPreferences. A Play install-state listener drives updateReadyFlow during
 * flexible downloads and finishes the install once the download completes, while UI callbacks
 * record analytics and reset the gate so sheets hide at once.
 */
package app.update2

import android.app.Activity
import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import app.transition.BaseActivity
import app.utils.logDebug
import app.utils.logError
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.AppLauncher
import com.velmerel.managers.EnvironmentManager
import com.velmerel.model.InAppUpdateConfiguration
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

object InAppUpdateManager {

    private const val lastVersionShownKey = "app_update_last_version_showedcom.hrd.facts"
    private const val softLastShownKey = "app_update_soft_last_shown_atcom.hrd.facts"
    private const val policyLastSyncKey = "app_update_policy_last_sync_atcom.hrd.facts"
    private const val dormeroOverrideKey = "app_update_dormero_overridecom.hrd.facts"

    /**
     * Lazy, so AppContextHolder.appContext is read only on first access and must be available by
     * then.
     */
    private val preferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(getContext())
    }

    /**
     * SupervisorJob keeps one failing child, such as a completeUpdate launch, from cancelling the
     * others, and Dispatchers.Main runs every launch and async body here on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Creating the manager also registers installStateListener, so install events are observed
     * from the first time updateManager is touched.
     */
    val updateManager: AppUpdateManager by lazy { createUpdateManager() }

    /**
     * Memo of repository.resolve().config, filled by getCachedConfig and cleared after each
     * successful refresh so the next read picks up the new policy.
     */
    @Volatile
    private var cachedConfig: InAppUpdateConfiguration? = null

    private val _gateState = MutableStateFlow<GateState>(GateState.None)
    val policyGate: StateFlow<GateState> = _gateState.asStateFlow()

    /**
     * Reads 0 when no version has been stored yet.
     */
    val lastVersionShown
        get() = preferences.getInt(lastVersionShownKey, 0)

    private val softLastShown
        get() = preferences.getLong(softLastShownKey, 0L)

    private val policyLastSync
        get() = preferences.getLong(policyLastSyncKey, 0L)

    private val _updateReadyFlow = MutableStateFlow(false)
    val updateReadyFlow = _updateReadyFlow.asStateFlow()

    /**
     * Wraps refreshPolicy in scope; maybeRefreshPolicy calls ensureStarted and awaitPolicyLoad
     * awaits the same result.
     */
    private val policyLoader = LazyDeferred<Result<Unit>>(scope) {
        refreshPolicy()
    }

    /**
     * Looked up in the dependency map on every access rather than held.
     */
    private val repository: AppUpdateRepository
        get() = AppContextHolder.getDependencies()[AppUpdateRepository::class]?.value as AppUpdateRepository

    private fun getContext(): Context {
        return AppContextHolder.appContext
    }

    private fun getCachedConfig(): InAppUpdateConfiguration {
        return cachedConfig
            ?: repository.resolve().config.also { cachedConfig = it }
    }

    /**
     * Null when Play reports no update or the query failed; awaitUpdateInfo and startUpdate write
     * it, while resolveGateState and onRecommendedViewed read it.
     */
    @Volatile
    private var availableVersion: Int? = null
    private var downloadStarted = false
    @Volatile
    private var flexibleUpdateInProgress = false

    /**
     * DOWNLOADING can arrive many times while progress advances, so downloadStarted lets only the
     * first one raise updateReadyFlow; statuses not matched here are ignored.
     */
    private val installStateListener = InstallStateUpdatedListener { state ->
        when (state.installStatus()) {
            InstallStatus.DOWNLOADING -> {
                if (!downloadStarted) {
                    downloadStarted = true
                    _updateReadyFlow.value = true
                }
            }

            InstallStatus.DOWNLOADED -> {
                _updateReadyFlow.value = false
                flexibleUpdateInProgress = false
                downloadStarted = false
                // Installs the downloaded update after a 500 ms pause, on the main-thread scope.
                scope.launch {
                    delay(500)
                    updateManager.completeUpdate()
                }
            }

            InstallStatus.FAILED,
            InstallStatus.CANCELED -> {
                _updateReadyFlow.value = false
                flexibleUpdateInProgress = false
                downloadStarted = false
            }
        }
    }

    private fun createUpdateManager() = AppUpdateManagerFactory.create(getContext()).also {
        it.registerListener(installStateListener)
    }

    @Volatile
    private var repositoryDeferred: Deferred<Unit>? = null

    /**
     * Bridges the Play Task to a suspending call; each listener checks isActive so a cancelled
     * wait is not resumed, and a failed query resumes with null, which clears availableVersion.
     */
    private suspend fun awaitUpdateInfo() {
        runCatching {
            availableVersion = suspendCancellableCoroutine { cont ->
                updateManager.appUpdateInfo
                    .addOnSuccessListener { info ->
                        val version = if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                            info.availableVersionCode()
                        } else {
                            null
                        }

                        if (cont.isActive) cont.resume(version)
                    }
                    .addOnFailureListener {
                        if (cont.isActive) cont.resume(null)
                    }

            }
        }.onFailure {
            logError(it)
        }
    }

    private fun setPolicyLastSync(value: Long) {
        preferences.edit {
            putLong(policyLastSyncKey, value)
        }
    }

    fun setLastVersionShown(value: Int) {
        preferences.edit {
            putInt(lastVersionShownKey, value)
        }
    }

    private fun setSoftLastShown(value: Long) {
        preferences.edit {
            putLong(softLastShownKey, value)
        }
    }

    // The stored override only applies in allowlisted environments
    fun getStoredGateState(): GateState? {
        // Returns null when the environment is not allowlisted, when nothing is stored, or when
        // the stored name matches no GateState entry.
        if (!EnvironmentManager.isAllowlisted(getContext())) return null
        val stored = preferences.getString(dormeroOverrideKey, null) ?: return null
        return GateState.entries.find { it.name == stored }
    }

    /**
     * The unlocked read is a fast path; the recheck inside synchronized ensures concurrent callers
     * share one job. The order matters: availableVersion is fetched before the policy loads, so
     * the gate is resolved with a known version.
     */
    fun startRepositoryJob(): Deferred<Unit> {
        repositoryDeferred?.let { return it }

        return synchronized(this) {
            repositoryDeferred ?: scope.async<Unit> {
                awaitUpdateInfo()
                checkForUpdates(true)
                awaitPolicyLoad()
            }.also {
                repositoryDeferred = it
            }
        }
    }

    fun checkForUpdates(force: Boolean = false) {
        // Non-forced calls act only while a flexible update is in progress.
        if (!force && !flexibleUpdateInProgress) return

        updateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                updateManager.completeUpdate()
            }
        }
    }

    fun trackAppBlockedViewed() {
        AnalyticsManager.registerAction(
            "App Blocked Bottom Sheet - Viewed",
            mapOf("Current Build" to "5.16.1")
        )
    }

    fun trackUpdateRequiredViewed() {
        AnalyticsManager.registerAction(
            "Update Required Bottom Sheet - Viewed",
            mapOf("Current Build" to "5.16.1")
        )
    }

    fun dismissUpdateReady() {
        _updateReadyFlow.value = false
    }

    /**
     * Records the tap, asks Play again for update info and launches the Play flow for updateType;
     * any path where Play cannot run the flow falls back to opening the store.
     */
    fun startUpdate(activity: Activity, activityResultLauncher: ActivityResultLauncher<IntentSenderRequest>, updateType: Int) {
        AnalyticsManager.registerAction(
            when (updateType) {
                AppUpdateType.IMMEDIATE -> "Update Required Bottom Sheet - Update Button Tapped"
                else -> "Update Recommended Bottom Sheet - Update Button Tapped"
            },
            mapOf("Current Build" to "5.16.1")
        )

        if (updateType == AppUpdateType.FLEXIBLE) {
            // Hide the recommended sheet right away.
            _gateState.value = GateState.None
        }

        (activity as? BaseActivity)?.onUpdateStarted(updateType)

        updateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(updateType)
            ) {
                // Refreshed here because the Play state may have changed since startup.
                availableVersion = appUpdateInfo.availableVersionCode()

                if (updateType == AppUpdateType.FLEXIBLE) {
                    // Remember the version that was prompted for.
                    setLastVersionShown(appUpdateInfo.availableVersionCode())
                    // Lets later non-forced checkForUpdates calls complete the install.
                    flexibleUpdateInProgress = true
                }

                // Throwables from launching the flow are caught so the user still reaches the
                // store.
                try {
                    updateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        activityResultLauncher,
                        AppUpdateOptions.newBuilder(updateType).build()
                    )
                } catch (t: Throwable) {
                    logError(t)
                    AppLauncher.openAppStoreOrWeb(activity, "com.velmerel.facts")
                }
            } else {
                logDebug(
                    "InAppUpdateManager",
                    "Play reports no update available (${appUpdateInfo.updateAvailability()}), opening the store"
                )
                AppLauncher.openAppStoreOrWeb(activity, "com.velmerel.facts")
            }
        }.addOnFailureListener { error ->
            logError(error)
            AppLauncher.openAppStoreOrWeb(activity, "com.velmerel.facts")
        }
    }

    /**
     * A failed fetch is logged and the gate is still resolved from the cached config and stored
     * history, so callers always get a fresh gate value alongside the result.
     */
    private suspend fun refreshPolicy(): Result<Unit> {
        val result = repository.fetchAppUpdate()

        if (result.isSuccess) {
            setPolicyLastSync(System.currentTimeMillis())
            // Cleared before logging so getCachedConfig reloads and the log line shows the new
            // policy.
            cachedConfig = null

            logDebug(
                "InAppUpdateManager",
                "Policy refreshed: ${getCachedConfig()}"
            )
        }

        result.exceptionOrNull()?.let { logError(it) }

        resolveGateState()
        return result
    }

    /**
     * Stores the prompt time and the offered version; with availableVersion null, lastVersionShown
     * becomes 0.
     */
    fun onRecommendedViewed() {
        setSoftLastShown(System.currentTimeMillis())
        setLastVersionShown(availableVersion ?: 0)

        AnalyticsManager.registerAction(
            "Update Recommended Bottom Sheet - Viewed",
            mapOf("Current Build" to "5.16.1")
        )
    }

    fun dismissRecommendedSheet() {
        AnalyticsManager.registerAction(
            "Update Recommended Bottom Sheet - Cancel Button Tapped",
            mapOf("Current Build" to "5.16.1")
        )

        // Drop to None immediately so the sheet disappears.
        _gateState.value = GateState.None
    }

    /**
     * A stored override wins over evaluation; otherwise UpdatePromptEvaluator combines the policy,
     * the parsed current version, prompt history, the current time and the Play version code, and
     * any exception yields GateState.None.
     */
    fun resolveGateState(): GateState {
        val next = getStoredGateState() ?: runCatching {
            UpdatePromptEvaluator.evaluate(
                policy = getCachedConfig(),
                currentVersion = VersionComparator.extractVersion("5.16.1"),
                history = PolicySnapshot(
                    lastPromptAtMillis = softLastShown,
                    lastVersionCode = lastVersionShown,
                ),
                nowMillis = System.currentTimeMillis(),
                versionCode = availableVersion,
            )
        }.getOrElse {
            logError(it)
            GateState.None
        }

        // Logs only on change, though the value is always written.
        if (_gateState.value != next) {
            logDebug("InAppUpdateManager", "Gate state → $next")
        }

        _gateState.value = next
        return next
    }

    /**
     * The decision uses the current gate, the last sync time and now, and the refresh starts
     * through policyLoader.ensureStarted when isPromptDue says so.
     */
    fun maybeRefreshPolicy() {
        if (UpdatePromptEvaluator.isPromptDue(_gateState.value, policyLastSync, System.currentTimeMillis())) {
            policyLoader.ensureStarted()
        }
    }

    /**
     * With the default 1000 ms, a job still running after one second makes withTimeoutOrNull
     * return null; cancelling the await does not cancel the shared job, and the gate is resolved
     * from whatever data is already present.
     */
    suspend fun fetchPolicyWithTimeout(timeoutMs: Long = 1000L): GateState {
        val completed = withTimeoutOrNull(timeoutMs) { startRepositoryJob().await() }

        if (completed == null) {
            logDebug(
                "InAppUpdateManager",
                "Policy fetch exceeded ${timeoutMs}ms, routing with the local policy"
            )
        }

        return resolveGateState()
    }

    suspend fun awaitPolicyLoad(): Result<Unit> {
        return policyLoader.await()
    }

    /**
     * Null removes the override; either way the gate is re-resolved at once so policyGate reflects
     * it.
     */
    fun setGateState(state: GateState?) {
        preferences.edit {
            if (state == null) {
                remove(dormeroOverrideKey)
            } else {
                putString(dormeroOverrideKey, state.name)
            }
        }
        resolveGateState()
    }

    fun onBottomSheetResult(resultCode: Int, type: Int): Boolean {
        // RESULT_OK means the flow was accepted, so nothing is logged and false is returned.
        if (resultCode == Activity.RESULT_OK) return false

        AnalyticsManager.registerAction(
            when (type) {
                AppUpdateType.IMMEDIATE -> "Update Required Bottom Sheet - Cancel Button Tapped"
                else -> "Update Recommended Bottom Sheet - Cancel Button Tapped"
            },
            mapOf("Current Build" to "5.16.1")
        )

        // True only when a required (IMMEDIATE) flow was cancelled, so the caller can tell it
        // apart from a declined flexible update.
        return type == AppUpdateType.IMMEDIATE
    }
}
