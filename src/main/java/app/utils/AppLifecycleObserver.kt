/*
 * Marks Quotes as being in the background or the foreground and refreshes reminders, topic
 * subscriptions and nudges as the observed owner starts and stops. Both onStart and onStop
 * re-subscribe to all topics and re-run the Sunday wrap reminder, the advent alarm and the advent
 * audio starter, so these repeat on every foreground and background switch. onStart also enqueues
 * pending sync, refreshes the onboarding nudge and notifies the sale countdown and the A/B test
 * cache. onStop clears the lapsed state, may post the nudge and records the leave time. onCreate,
 * onPause and onResume only call the defaults.
 */
package app.utils

import app.abtest.cache.AbTestRemoteCache
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.auth.LoginPreferences
import app.auth.LoginStatus
import com.velmerel.Quotes
import com.velmerel.advent.AdventAudioStarter
import com.velmerel.advent.AdventReminder
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.FirebaseTopicsManager
import com.velmerel.managers.LapsedUsers
import com.velmerel.supabase.worker.SyncPendingOperationsWorker
import app.onboarding.nudge.OnboardingReturnNudgeManager
import app.premium3.SaleOfferCountdown
import reentry.ReentryManager
import app.reminders.SundayWrapReminder

class AppLifecycleObserver : DefaultLifecycleObserver {
    override fun onCreate(owner: LifecycleOwner): Unit {
        super.onCreate(owner);
    }

    override fun onDestroy(owner: LifecycleOwner): Unit {
        // Sets the same background flag that onStop sets.
        Quotes.setInBackground(true);
    }

    override fun onPause(owner: LifecycleOwner): Unit {
        super.onPause(owner);
    }

    override fun onResume(owner: LifecycleOwner): Unit {
        super.onResume(owner);
    }

    override fun onStart(owner: LifecycleOwner): Unit {
        Quotes.setInBackground(false);
        // Pending operations are queued for sync only when the login status is LOGGED_ACTIVE; any
        // other status skips this step.
        if (LoginPreferences.getSupabaseLoginStatus() == LoginStatus.LOGGED_ACTIVE) {
            SyncPendingOperationsWorker.enqueue();
        }
        FirebaseTopicsManager.subscribeAll();
        SundayWrapReminder.scheduleReminder(AppContextHolder.getContext());
        AdventReminder.scheduleAlarm(AppContextHolder.getContext());
        AdventAudioStarter.start(AppContextHolder.getContext());
        OnboardingReturnNudgeManager.refreshNudge();
        SaleOfferCountdown.onAppResumed();
        AbTestRemoteCache.onAppForegrounded();
    }

    override fun onStop(owner: LifecycleOwner): Unit {
        Quotes.setInBackground(true);
        LapsedUsers.clearLapsedState();
        FirebaseTopicsManager.subscribeAll();
        SundayWrapReminder.scheduleReminder(AppContextHolder.getContext());
        AdventReminder.scheduleAlarm(AppContextHolder.getContext());
        AdventAudioStarter.start(AppContextHolder.getContext());
        // On leaving, the nudge may be posted, whereas onStart only refreshes it.
        OnboardingReturnNudgeManager.maybePostNudge();
        ReentryManager.recordLeaveTime();
    }
}
