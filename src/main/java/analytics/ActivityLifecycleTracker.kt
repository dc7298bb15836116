/*
 * Restarts the analytics sync job whenever an activity is created or destroyed. Every other
 * lifecycle callback only defers to the default implementation. An instance must be registered as
 * activity lifecycle callbacks for these hooks to fire.
 */
package analytics

import android.app.Activity
import android.os.Bundle
import app.lifecycle.DefaultActivityLifecycleCallbacks
import com.velmerel.managers.AnalyticsManager

class ActivityLifecycleTracker : DefaultActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

        AnalyticsManager.restartSyncJob()
    }


    override fun onActivityPaused(activity: Activity) {
        super.onActivityPaused(activity)
    }


    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        AnalyticsManager.restartSyncJob()
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        super.onActivitySaveInstanceState(activity, outState)
    }

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        super.onActivityStopped(activity)
    }
}
