/*
 * Relays analytics callbacks to a Mixpanel client. Events become track calls with a JSON property
 * object, property maps go either to people profile updates or to registered super properties, and
 * a flush resets the client before identifying it again. The Mixpanel call that receives a map
 * depends on the callback: onUserPropertiesSet uses setOnceMap, onSuperPropertiesSet uses setMap,
 * and onPropertiesUpdated registers super properties. Several callbacks log the map through every
 * AppLogger logger before sending it.
 */
package app.analytics

import analytics.AnalyticsListener
import app.utils.AppLogger
import com.velmerel.managers.SettingsManager
import org.json.JSONArray
import org.json.JSONObject
import com.mixpanel.android.mpmetrics.MixpanelAPI

class MixpanelAnalyticsHandler(private val mixpanelClient: MixpanelAPI) : AnalyticsListener {

    override fun onPropertiesAdded(properties: List<String>) {
        super.onPropertiesAdded(properties)
        // Each listed name is removed from the client's registered super properties.
        properties.forEach {
            mixpanelClient.unregisterSuperProperty(it)
        }
    }

    override fun onUserPropertiesSet(properties: Map<String, Any>) {
        AppLogger.loggers.forEach { logger ->
            logger.logEvent("MixpanelAnalyticsHandler", "Registering userProperties (set once) $properties")
        }
        // When getPeople() yields null, nothing is sent and only the log line records the properties.
        mixpanelClient.people?.setOnceMap(properties)
    }

    override fun onSuperPropertiesSet(properties: Map<String, Any>) {
        AppLogger.loggers.forEach { logger ->
            logger.logEvent("MixpanelAnalyticsHandler", "Registering userProperties $properties")
        }
        // Unlike setOnceMap above, setMap overwrites profile values that already exist.
        mixpanelClient.people?.setMap(properties)
    }

    override fun onPropertiesRemoved(properties: List<String>) {
        super.onPropertiesRemoved(properties)
        // The same null rule applies: removal is skipped entirely if getPeople() yields null.
        mixpanelClient.people?.let { people ->
            properties.forEach {
                people.unset(it)
            }
        }
    }

    override fun onFlush() {
        mixpanelClient.reset()
        // The distinct id is read from SettingsManager at every flush, after reset().
        mixpanelClient.identify(SettingsManager.getMixpanelDistinctId())
    }

    override fun onPropertiesUpdated(properties: Map<String, Any>) {
        super.onPropertiesUpdated(properties)
        AppLogger.loggers.forEach { logger ->
            logger.logEvent("MixpanelAnalyticsHandler", "Registering superProperties $properties")
        }
        mixpanelClient.registerSuperPropertiesMap(properties)
    }

    override fun onEventTracked(
        action: String,
        params: Map<String, Any?>
    ) {
        super.onEventTracked(action, params)
        val propsJson = JSONObject()
        params.forEach { param ->
            if (param.value is List<*>) {
                propsJson.put(param.key, JSONArray(param.value as Collection<*>))
            }
            else {
                propsJson.put(param.key, param.value.toString())
            }
        }
        mixpanelClient.track(action, propsJson)
    }
}
