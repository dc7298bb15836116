/*
 * Forwards a fixed set of tracked events to the Facebook App Events logger. Each event's
 * parameters are cut down to that event's allow-list, and every forwarded event is stamped with a
 * fixed app version string. Only onEventTracked does any work of its own; the property and flush
 * callbacks just defer to the AnalyticsListener defaults.
 */
package app.analytics

import analytics.AnalyticsListener
import android.os.Bundle
import com.facebook.appevents.AppEventsLogger

class AppEventsAnalyticsHandler(private val appEventsLogger: AppEventsLogger) : AnalyticsListener {

    // Only these events are forwarded, each with its own set of permitted parameters
    private val allowedParamsByEvent = mapOf(
        "Onboarding - Premium" to setOf("Suborigin", "Paywalls Count"),
        "Purchase Touched" to setOf("Origin", "Suborigin", "Product Selected"),
        "Read 1 quotes" to emptySet<String>(),
        "First App - Opened" to emptySet<String>(),
        "TrialStarted" to emptySet<String>(),
        "TrialConverted" to emptySet<String>()
    )

    override fun onPropertiesAdded(properties: List<String>) {
        super.onPropertiesAdded(properties)
    }

    override fun onUserPropertiesSet(properties: Map<String, Any>) {
        super.onUserPropertiesSet(properties)
    }

    override fun onSuperPropertiesSet(properties: Map<String, Any>) {
        super.onSuperPropertiesSet(properties)
    }

    override fun onPropertiesRemoved(properties: List<String>) {
        super.onPropertiesRemoved(properties)
    }

    override fun onFlush() {
        super.onFlush()
    }

    override fun onPropertiesUpdated(properties: Map<String, Any>) {
        super.onPropertiesUpdated(properties)
    }

    override fun onEventTracked(
        action: String,
        params: Map<String, Any?>
    ) {
        super.onEventTracked(action, params)

        // Events missing from the map are dropped without logging. Events mapped to an empty set
        // are still logged, carrying only the version entry.
        val allowedParams = allowedParamsByEvent[action] ?: return

        val filteredParams = params
            .filterKeys { it in allowedParams }

        val bundle = Bundle()
        // Values other than String, Int, Float or Double are stored through toString, so a null
        // value becomes the string "null".
        filteredParams.forEach { (key, value) ->
            when (value) {
                is String -> bundle.putString(key, value)
                is Int -> bundle.putInt(key, value)
                is Float -> bundle.putFloat(key, value)
                is Double -> bundle.putDouble(key, value)
                else -> bundle.putString(key, value.toString())
            }
        }

        // This is added after filtering, so the key reaches the logger even though no allow-list
        // contains it.
        bundle.putString("AppVersion", "5.16.1")
        appEventsLogger.logEvent(action, bundle)
    }
}
