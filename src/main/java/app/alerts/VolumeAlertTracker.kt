/*
 * Shows a volume alert toast only when no show-date interval is stored or IntervalRule accepts the
 * stored one. Both public methods resolve a localized message and share one private path, which
 * logs an analytics event, saves the interval and then queues the toast.
 */
package app.alerts

import android.content.Context
import app.resources.StringRes
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.InAppMessageManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.ToastMessage
import retention.state.DateInterval
import retention.state.IntervalRule
import java.util.Date

object VolumeAlertTracker {

    private fun recordVolumeAlert(
        message: String,
        origin: String
    ) {
        val date = Date()
        val lastIntervalAppeared = SettingsManager.getVolumeAlertShowDates()
        // With no stored interval, a new one spans now. An accepted interval keeps its other
        // fields and sets lastSeen to now. A rejected one returns before anything is logged, saved
        // or shown.
        val intervalToSave = if (lastIntervalAppeared == null) {
            DateInterval(date, date)
        } else if (IntervalRule.create().evaluate(lastIntervalAppeared)) {
            lastIntervalAppeared.copy(lastSeen = date)
        } else return

        AnalyticsManager.trackEvent(
            "Volume Alert - Viewed",
            "Origin" to origin
        )

        SettingsManager.setVolumeAlertShowDates(intervalToSave)
        InAppMessageManager.addMessage(ToastMessage(message))
    }

    fun trackVolumeAlertViewed(context: Context, origin: String) {
        val message = context.getString(StringRes.volume_alert_viewed_message)
        recordVolumeAlert(message, origin)
    }

    fun trackVolumeAlertTapped(context: Context, origin: String) {
        val message = context.getString(StringRes.volume_alert_tapped_message)
        recordVolumeAlert(message, origin)
    }
}
