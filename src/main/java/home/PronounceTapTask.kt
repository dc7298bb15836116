/*
 * Passes the PronounceTapped analytics event to InterruptionManager for interruption evaluation.
 */
package home

import com.velmerel.interruptions.model.AnalyticsEvent
import app.filter.InterruptionManager

internal class PronounceTapTask {
    suspend fun run() {
        InterruptionManager.evaluateInterruption(AnalyticsEvent.PronounceTapped)
    }
}
