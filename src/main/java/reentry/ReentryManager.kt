/*
 * Decides whether a user who left onboarding is resumed where they stopped. Flags, timestamps and
 * a counter live in a private SharedPreferences file, and the snapshot lives in an
 * OnboardingSnapshotStore built on those same preferences. markStarted turns tracking on,
 * saveSnapshot and recordLeaveTime stamp activity, and on a later launch resolveReturn picks
 * Resume, SendToMain or None from the feature flag, the snapshot and a 48-hour window. After
 * Resume, takePendingSnapshot hands the snapshot over once.
 */
package reentry

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.abtest.cache.FeatureFlag
import app.abtest.cache.ParameterFlags
import app.onboarding.nudge.OnboardingSnapshot
import app.onboarding.nudge.OnboardingSnapshotStore
import app.utils.logDebug
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.AppSettings
import com.velmerel.managers.AppStartup
import com.velmerel.view.onboarding.OnboardingData
import java.util.concurrent.TimeUnit

object ReentryManager {

    /**
     * An elapsed time equal to or above this window counts as expired.
     */
    private val reentryWindowMillis = TimeUnit.HOURS.toMillis(48)
    private val prefs: SharedPreferences by lazy { createPrefs() }
    /**
     * Shares prefs, so the snapshot is stored in the same preferences file as the flags.
     */
    private val snapshotStore: OnboardingSnapshotStore by lazy { createSnapshotStore() }

    private const val KEY_STARTED = "reentry_started"
    private const val KEY_LEFT_AT = "reentry_left_at"
    private const val KEY_ACTIVE_AT = "reentry_active_at"
    private const val KEY_QA_EXIT_AGE = "reentry_qa_exit_age"
    private const val KEY_DEFERRED_WELCOME_RETURNS =
        "reentry_deferred_welcome_returns"

    @Volatile
    private var welcomeShown = false

    /**
     * Set only when resolveReturn returns Resume; it is cleared by takePendingSnapshot, clearState
     * and the start of every resolveReturn.
     */
    @Volatile
    private var resumePending = false

    private val context: Context get() = AppContextHolder.context

    val isResumePending: Boolean get() = resumePending

    /**
     * A premium user who is not on a first-time run is inactive, so nothing is stamped or saved
     * for them.
     */
    private val isActive: Boolean
        get() = prefs.getBoolean(KEY_STARTED, false) &&
            (AppSettings.isFirstTimeApp || !AppSettings.isPremium)

    /**
     * Non-manual calls always return true; manual calls return true only if no call has run yet in
     * this process, so manual, manual gives true, false.
     */
    fun claimFirstRun(welcomeManual: Boolean): Boolean {
        val firstInAction = !welcomeManual || !welcomeShown
        welcomeShown = true
        return firstInAction
    }

    val shouldPromptReentry: Boolean
        get() = !AppSettings.isFirstTimeApp &&
            isActive &&
            ParameterFlags.isEnabled(FeatureFlag.OnboardingReentry)

    fun recordLeaveTime() {
        if (!isActive) return
        prefs.edit { putLong(KEY_LEFT_AT, System.currentTimeMillis()) }
    }

    /**
     * Once past the first guard, clearState runs even when the snapshot is missing or the flag is
     * off, so the data can be taken only once.
     */
    fun takeOnboardingData(): OnboardingData? {
        if (AppSettings.isFirstTimeApp || !prefs.getBoolean(KEY_STARTED, false)) return null

        return snapshotStore.loadSnapshot()
            ?.data
            ?.takeIf { ParameterFlags.isEnabled(FeatureFlag.OnboardingReentry) }
            .also { clearState() }
    }

    fun clear() {
        clearState()
    }

    fun markStarted() {
        prefs.edit { putBoolean(KEY_STARTED, true) }
    }

    fun saveSnapshot(
        snapshot: OnboardingSnapshot,
        manualTrigger: Boolean
    ) {
        // The && binds first, so a manual save is skipped only if a current snapshot exists, and
        // automatic saves always overwrite.
        if (!isActive || manualTrigger && snapshotStore.hasCurrentSnapshot()) return

        snapshotStore.saveSnapshot(snapshot)
        prefs.edit {
            putLong(KEY_ACTIVE_AT, System.currentTimeMillis())
        }
    }

    /**
     * The counter is removed before logging, so three deferred returns produce three welcome
     * events once.
     */
    fun flushDeferredWelcomes() {
        val deferredReturns = prefs.getInt(KEY_DEFERRED_WELCOME_RETURNS, 0)
        if (deferredReturns <= 0) return

        prefs.edit { remove(KEY_DEFERRED_WELCOME_RETURNS) }
        repeat(deferredReturns) {
            logReturn("Resumed", "welcome")
        }
    }

    fun resolveReturn(): ReturnResult {
        resumePending = false
        if (!isActive) return ReturnResult.None
        if (!ParameterFlags.isEnabled(FeatureFlag.OnboardingReentry)) return ReturnResult.None

        val snapshot = snapshotStore.loadSnapshot()
        // A first-time run with no snapshot, outdated or current, is counted as a deferred welcome
        // and all state is kept.
        if (snapshot == null &&
            !snapshotStore.hasOutdatedSnapshot() &&
            AppSettings.isFirstTimeApp
        ) {
            recordDeferredWelcome()
            return ReturnResult.None
        }

        val screen = if (snapshot != null) snapshot.currentScreenId ?: "welcome" else "unavailable"
        // Leaving 50 hours ago gives 180,000,000 ms, which is at least the 172,800,000 ms window,
        // so it is expired.
        val expired = elapsedSinceLeft() >= reentryWindowMillis
        if (snapshot != null && !expired) {
            logReturn("Resumed", screen)
            resumePending = true
            return ReturnResult.Resume
        }

        // This branch is reached only without a snapshot; it clears the store but keeps the
        // started flag and timestamps.
        if (!expired && AppSettings.isFirstTimeApp) {
            logReturn("Resumed", screen)
            snapshotStore.clear()
            return ReturnResult.None
        }
        logReturn("Sent to Main", screen)
        clearState()
        // Without a snapshot, an empty OnboardingData is handed over.
        return ReturnResult.SendToMain(
            snapshot?.data ?: OnboardingData()
        )
    }

    // Intentionally does nothing in this build.
    fun overrideExitAge(exitAgeMillis: Long) {
    }

    fun takePendingSnapshot(): OnboardingSnapshot? {
        if (!resumePending) return null
        resumePending = false
        return snapshotStore.loadSnapshot()
    }

    sealed interface ReturnResult {
        data class SendToMain(
            val data: OnboardingData
        ) : ReturnResult

        data object Resume : ReturnResult

        data object None : ReturnResult
    }

    /**
     * The deferred welcome counter survives this reset.
     */
    private fun clearState() {
        resumePending = false
        snapshotStore.clear()
        prefs.edit {
            remove(KEY_STARTED)
            remove(KEY_LEFT_AT)
            remove(KEY_ACTIVE_AT)
            remove(KEY_QA_EXIT_AGE)
        }
    }

    // A stored QA exit age is used once in place of the real elapsed time.
    private fun elapsedSinceLeft(): Long {
        // A negative value, the default, means no QA age is stored.
        val qaExitAge = prefs.getLong(KEY_QA_EXIT_AGE, -1L)
        if (qaExitAge >= 0L) {
            prefs.edit { remove(KEY_QA_EXIT_AGE) }
            return qaExitAge
        }

        // The later of the leave and activity stamps is used; with neither set, elapsed is 0 and
        // never expired, and a clock set backwards is clamped to 0.
        val lastActivityAt = maxOf(
            prefs.getLong(KEY_LEFT_AT, 0L),
            prefs.getLong(KEY_ACTIVE_AT, 0L)
        )
        if (lastActivityAt <= 0L) return 0L

        return (System.currentTimeMillis() - lastActivityAt).coerceAtLeast(0L)
    }

    private fun recordDeferredWelcome() {
        // On a first launch the welcome is logged at once; otherwise it is counted for
        // flushDeferredWelcomes.
        if (AppStartup.isFirstLaunch()) {
            logReturn("Resumed", "welcome")
            return
        }
        prefs.edit {
            val previous = prefs.getInt(KEY_DEFERRED_WELCOME_RETURNS, 0)
            putInt(KEY_DEFERRED_WELCOME_RETURNS, previous + 1)
        }
    }

    /**
     * Each outcome goes both to the debug log and to an analytics event under the same name.
     */
    private fun logReturn(outcome: String, step: String) {
        logDebug("OnboardingReentry", "Onboarding return: $outcome at $step")
        AnalyticsManager.registerAction(
            "Onboarding Return - Started",
            mapOf(
                "Outcome" to outcome,
                "Step" to step
            )
        )
    }

    private fun createPrefs(): SharedPreferences {
        return context.getSharedPreferences(
            "onboarding_reentry",
            Context.MODE_PRIVATE
        )
    }

    private fun createSnapshotStore(): OnboardingSnapshotStore {
        return OnboardingSnapshotStore(prefs)
    }
}
