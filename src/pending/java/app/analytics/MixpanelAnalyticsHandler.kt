package app.analytics

import analytics.AnalyticsListener
import app.utils.AppLogger
import com.velmerel.managers.SettingsManager
import org.json.JSONArray
import org.json.JSONObject
import qr.f_2

class MixpanelAnalyticsHandler(private val mixpanelClient: f_2) : AnalyticsListener {

    override fun onPropertiesAdded(properties: List<String>) {
        super.onPropertiesAdded(properties)
        properties.forEach {
            mixpanelClient.J(it)
        }
    }

    override fun onUserPropertiesSet(properties: Map<String, Any>) {
        AppLogger.getLoggers().forEach { logger ->
            logger.logEvent("MixpanelAnalyticsHandler", "Registering userProperties (set once) $properties")
        }
        // When o() yields null, nothing is sent and only the log line records the properties.
        mixpanelClient.o()?.a(properties)
    }

    override fun onSuperPropertiesSet(properties: Map<String, Any>) {
        AppLogger.getLoggers().forEach { logger ->
            logger.logEvent("MixpanelAnalyticsHandler", "Registering userProperties $properties")
        }
        mixpanelClient.o()?.e(properties)
    }

    override fun onPropertiesRemoved(properties: List<String>) {
        super.onPropertiesRemoved(properties)
        // The same null rule applies: removal is skipped entirely if o() yields null.
        mixpanelClient.o()?.let { people ->
            properties.forEach {
                people.d(it)
            }
        }
    }

    override fun onFlush() {
        mixpanelClient.x()
        // The distinct id is read from SettingsManager at every flush, after x().
        mixpanelClient.t(SettingsManager.getMixpanelDistinctId())
    }

    override fun onPropertiesUpdated(properties: Map<String, Any>) {
        super.onPropertiesUpdated(properties)
        AppLogger.getLoggers().forEach { logger ->
            logger.logEvent("MixpanelAnalyticsHandler", "Registering superProperties $properties")
        }
        mixpanelClient.F(properties)
    }

    override fun onEventTracked(
        action: String,
        params: Map<String, Any?>
    ) {
        super.onEventTracked(action, params)
        val propsJson = JSONObject()
        // Lists become JSON arrays. Every other value, numbers and null included, is sent as text,
        // e.g. 3 becomes "3" and null becomes "null".
        params.forEach { param ->
            if (param.value is List<*>) {
                propsJson.put(param.key, JSONArray(param.value as Collection<*>))
            }
            else {
                propsJson.put(param.key, param.value.toString())
            }
        }
        mixpanelClient.H(action, propsJson)
    }
}
