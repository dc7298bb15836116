/*
 * Runs a single reminder notification that brings a user back to an unfinished onboarding flow,
 * and only while AppSettings.isFirstTimeApp holds. Onboarding screens hand snapshots to
 * saveSnapshotIfNeeded, which stores them in OnboardingSnapshotStore. maybePostNudge posts the
 * notification only when a current snapshot exists and notifications can be shown. Tapping it
 * relaunches with an extra that handleLaunchIntent detects; it then cancels the notification,
 * flags a pending restore and bumps attemptCounterFlow, and consumePendingSnapshot hands out the
 * stored snapshot once. The active flag and post time persist in SharedPreferences. nudgeHandled,
 * dismissedByUser and pendingRestore live only in memory, and reaching a paywall or finishing
 * onboarding sets nudgeHandled and clears the snapshot.
 */
package app.onboarding.nudge

import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.edit
import app.abtest.AbTestConfig
import app.notify.NotificationChannels
import app.notify.NotificationHelper
import app.utils.logDebug
import com.velmerel.managers.Analytics
import com.velmerel.managers.AppContextProvider
import com.velmerel.managers.AppSettings
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object OnboardingReturnNudgeManager {
    private val appContext: Context
        get() = AppContextProvider.appContext

    /**
     * Expiry is judged against this minus nudgeGraceMillis: 28,800,000 − 60,000 = 28,740,000 ms
     * after the last post.
     */
    private val nudgeTtlMillis = TimeUnit.HOURS.toMillis(8L)
    private val nudgeGraceMillis = TimeUnit.MINUTES.toMillis(1L)
    /**
     * One fixed id, so a repost replaces the same notification and both cancel and
     * isNotificationShowing find it.
     */
    private val notificationId = 2147483632
    /**
     * A snapshot whose currentScreenId is in this set ends the nudge instead of being saved.
     */
    private val premiumRoutes = setOf("premiumPaywall", "premiumPaywallHowTrialWorks")
    private const val TAG = "OnboardingReturnNudge"

    private const val KEY_NUDGE_ACTIVE = "nudge_active"
    private const val KEY_NUDGE_POSTED_AT = "nudge_posted_at"
    private const val EXTRA_ONBOARDING_RETURN_NUDGE = "com.velmerel.extra.ONBOARDING_RETURN_NUDGE"

    private const val END_REASON_TTL = "System TTL"
    private const val END_REASON_DISMISSED = "Dismissed"
    private const val END_REASON_PAYWALL = "Paywall Reached"
    private const val END_REASON_COMPLETED = "Onboarding Completed"

    private const val ANALYTICS_ACTION_NUDGE_STARTED = "Live Activity - Started"
    private const val ANALYTICS_ACTION_NUDGE_RESUMED = "Live Activity - Resumed"
    private const val ANALYTICS_ACTION_NUDGE_ENDED = "Live Activity - Ended"
    private const val ANALYTICS_ATTR_ORIGIN = "Origin"
    private const val ANALYTICS_ATTR_END_REASON = "End Reason"
    private const val ANALYTICS_ORIGIN_ONBOARDING = "Onboarding"

    /**
     * Lazy, so AppContextProvider is not touched and the file is not opened until first use.
     */
    private val prefsDelegate = lazy { appContext.getSharedPreferences("onboarding_return_nudge", Context.MODE_PRIVATE) }
    private val prefs by prefsDelegate
    private val storeDelegate = lazy { OnboardingSnapshotStore(prefs) }
    private val snapshotStore by storeDelegate

    /**
     * These flags are in memory only, so they reset when the process restarts, unlike the active
     * flag held in prefs.
     */
    @Volatile private var nudgeHandled = false
    @Volatile private var dismissedByUser = false
    @Volatile private var pendingRestore = false

    /**
     * Incremented once per restore request set up by handleLaunchIntent.
     */
    private val attemptCounter: MutableStateFlow<Int> = MutableStateFlow(0)
    val attemptCounterFlow: StateFlow<Int> = attemptCounter.asStateFlow()

    private fun isNudgeActive(): Boolean = prefs.getBoolean(KEY_NUDGE_ACTIVE, false)

    private fun setNudgeActive(active: Boolean) = prefs.edit { putBoolean(KEY_NUDGE_ACTIVE, active) }

    private fun lastPostedAt(): Long = prefs.getLong(KEY_NUDGE_POSTED_AT, 0L)

    private fun setPostedAt(millis: Long) = prefs.edit { putLong(KEY_NUDGE_POSTED_AT, millis) }

    val isPendingRestore: Boolean
        get() = pendingRestore

    /**
     * Reconciles the persisted active flag with the system. If the notification is gone, the flag
     * is cleared; the end is logged as a TTL end only if the TTL has run out, and is otherwise
     * ended silently.
     */
    fun refreshNudge() {
        if (isNudgeActive() && !isNotificationShowing()) {
            if (isTtlExpired()) logReturnNudgeEnded(END_REASON_TTL)
            setNudgeActive(false)
        }
    }

    /**
     * One-shot: the flag is cleared before loading, so a second call returns null until the next
     * handled launch. The result is also null if the stored snapshot fails to load.
     */
    fun consumePendingSnapshot(): OnboardingSnapshot? {
        if (!pendingRestore) return null
        pendingRestore = false
        return snapshotStore.loadSnapshot()
    }

    /**
     * Returns true whenever the intent carried the extra, even if no restore was set up. Removing
     * the extra makes a later call with the same Intent return false.
     */
    fun handleLaunchIntent(intent: Intent?): Boolean {
        if (intent == null) return false
        val isResumed = intent.getBooleanExtra(EXTRA_ONBOARDING_RETURN_NUDGE, false)
        if (!isResumed) return false
        intent.removeExtra(EXTRA_ONBOARDING_RETURN_NUDGE)

        Analytics.registerAction(
            action = ANALYTICS_ACTION_NUDGE_RESUMED,
            mapOf(ANALYTICS_ATTR_ORIGIN to ANALYTICS_ORIGIN_ONBOARDING)
        )
        NotificationManagerCompat.from(appContext).cancel(notificationId)
        setNudgeActive(false)

        // A restore is offered only if no end reason has fired in this process and the stored
        // snapshot matches the current version code.
        if (!nudgeHandled && snapshotStore.hasCurrentSnapshot()) {
            pendingRestore = true
            // Compare-and-set loop, so concurrent launches each add exactly one.
            while (true) {
                val current = attemptCounter.value
                val next = current + 1
                if (attemptCounter.compareAndSet(current, next)) break
            }
        }

        return true
    }

    /**
     * If the TTL has passed, the removal counts as expiry. Otherwise it counts as a user
     * dismissal, which blocks further posts and saves for this process and drops the snapshot.
     */
    fun onNudgeCleared() {
        if (!isNudgeActive()) return
        if (isTtlExpired()) {
            logReturnNudgeEnded(END_REASON_TTL)
        } else {
            logReturnNudgeEnded(END_REASON_DISMISSED)
            dismissedByUser = true
            snapshotStore.clear()
        }
        setNudgeActive(false)
    }

    fun onPaywallReached() {
        endNudge(END_REASON_PAYWALL)
    }

    fun onOnboardingCompleted() {
        endNudge(END_REASON_COMPLETED)
    }

    /**
     * Reposting while the notification is already shown replaces it under the same id and resets
     * the posted time. The started event is sent only when it was not already showing.
     */
    fun maybePostNudge() {
        if (!AppSettings.isFirstTimeApp ||
            nudgeHandled ||
            dismissedByUser ||
            !AbTestConfig.onboardingReturnNudge ||
            !snapshotStore.hasCurrentSnapshot() ||
            !isNotificationEligible()
        ) return

        // Captured before postNudge, because postNudge sets the active flag to true.
        val wasAlreadyShowing = isNudgeActive() && isNotificationShowing()

        postNudge()

        if (!wasAlreadyShowing) {
            logDebug(TAG, "Return nudge posted")
            Analytics.registerAction(
                action = ANALYTICS_ACTION_NUDGE_STARTED,
                mapOf(ANALYTICS_ATTR_ORIGIN to ANALYTICS_ORIGIN_ONBOARDING)
            )
        }
    }

    /**
     * With onlyIfMissing set, an existing current-version snapshot is kept rather than
     * overwritten.
     */
    fun saveSnapshotIfNeeded(
        snapshot: OnboardingSnapshot,
        onlyIfMissing: Boolean
    ) {
        if (!AbTestConfig.onboardingReturnNudge) {
            return
        }

        // The paywall check comes before the handled and dismissed checks, so landing on a paywall
        // still ends the nudge and clears the snapshot.
        val isPaywallScreen = snapshot.currentScreenId in premiumRoutes
        if (isPaywallScreen) {
            onPaywallReached()
            return
        }

        val shouldSave = !nudgeHandled &&
            !dismissedByUser &&
            (!onlyIfMissing || !snapshotStore.hasCurrentSnapshot())
        if (!shouldSave) return

        snapshotStore.saveSnapshot(snapshot)
    }

    /**
     * Needs permission, app-level notifications enabled and an unblocked channel. A channel that
     * does not exist yet (null) counts as eligible, since the builder creates it when posting.
     */
    private fun isNotificationEligible(): Boolean {
        val manager = NotificationManagerCompat.from(appContext)
        if (!NotificationHelper.canPostNotifications(appContext) || !manager.areNotificationsEnabled()) {
            return false
        }
        val channel = manager.getNotificationChannelCompat(NotificationChannels.onboardingChannel.id)
        return channel == null || channel.importance != NotificationManagerCompat.IMPORTANCE_NONE
    }

    @Suppress("InjectDispatcher")
    private fun postNudge() {
        val manager = NotificationManagerCompat.from(appContext)
        val notification = ReturnNudgeNotificationBuilder(nudgeTtlMillis).createNotification(appContext, manager)
        manager.notify(notificationId, notification)
        setNudgeActive(true)
        // Each post restarts the TTL window used by isTtlExpired.
        setPostedAt(System.currentTimeMillis())
    }

    private fun isNotificationShowing(): Boolean {
        val manager = NotificationManagerCompat.from(appContext)
        return manager.activeNotifications.any { it.id == notificationId }
    }

    /**
     * Sets nudgeHandled even when no nudge is active, so later posts and snapshot saves are
     * refused for the rest of the process.
     */
    private fun endNudge(reason: String) {
        nudgeHandled = true
        pendingRestore = false

        val active = isNudgeActive()
        if (active) {
            NotificationManagerCompat.from(appContext).cancel(notificationId)
            logReturnNudgeEnded(reason)
            setNudgeActive(false)
        }

        if (snapshotStore.hasCurrentSnapshot()) {
            snapshotStore.clear()
        }
    }

    /**
     * Example: posted at 0, now 28,740,000 gives 28,740,000 >= 28,740,000, so expired. If no post
     * time was ever stored, the stored value is 0 and any current clock counts as expired.
     */
    private fun isTtlExpired(): Boolean = System.currentTimeMillis() - lastPostedAt() >= nudgeTtlMillis - nudgeGraceMillis

    private fun logReturnNudgeEnded(reason: String) {
        logDebug(TAG, "Return nudge ended: $reason")
        Analytics.registerAction(
            action = ANALYTICS_ACTION_NUDGE_ENDED,
            mapOf(
                ANALYTICS_ATTR_ORIGIN to ANALYTICS_ORIGIN_ONBOARDING,
                ANALYTICS_ATTR_END_REASON to reason
            )
        )
    }
}
