/*
 * Mirrors selected analytics properties into Crashlytics custom keys so that they travel with
 * crash reports. Both onSuperPropertiesSet and onPropertiesUpdated go through
 * logFilteredProperties. That method checks tracking consent, keeps only keys in the fixed set or
 * keys that ABTestManager.isChangedTest accepts, and writes what remains as strings in one
 * setCustomKeys call. Every other callback only defers to AnalyticsListener.
 */
package app.analytics

import analytics.AnalyticsListener
import com.google.firebase.crashlytics.CustomKeysAndValues
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.velmerel.managers.ABTestManager
import com.velmerel.managers.SettingsManager

class CrashlyticsAnalyticsHandler : AnalyticsListener {
    // Properties mirrored to Crashlytics as custom keys
    private val allowedKeys = setOf(
        "Premium",
        "Subscription Status",
        "Tier",
        "Autorenewal Status",
        "Billing Stack",
        "Subscription Days to Expire",
        "Paywalls Count",
        "Theme Sound Status",
        "Voice Sound Status",
        "Background Sound Status",
        "Device Sound Status",
        "Ai Voices Active",
        "WatermarkActive",
        "Market",
        "Preferred language",
        "Days since Install",
        "Read Count",
        "Active Widgets",
        "Notification Authorization Permissions",
        "Ignoring Battery Optimization",
        "Developer Mode Enabled",
        "Scaled Text",
        "Scaled UI"
    )

    /**
     * Consent is read on every call rather than cached, so a change in consent takes effect on the
     * next property set or update.
     */
    private fun shouldLogToCrashlytics(): Boolean = SettingsManager.isTrackingConsentGranted()

    private fun isAllowedKey(key: String): Boolean {
        // A key outside the fixed set still passes whenever ABTestManager.isChangedTest returns
        // true for it.
        return allowedKeys.contains(key) || ABTestManager.isChangedTest(key)
    }

    private fun logFilteredProperties(properties: Map<String, Any>) {
        if (!shouldLogToCrashlytics()) return

        val filteredProperties = properties
            .filterKeys(::isAllowedKey)

        // A map whose keys all fail isAllowedKey produces no Crashlytics call at all.
        if (filteredProperties.isEmpty()) return

        FirebaseCrashlytics.getInstance().setCustomKeys(buildCustomKeys(filteredProperties))
    }

    private fun buildCustomKeys(properties: Map<String, Any>): CustomKeysAndValues {
        // The builder is reassigned after each put. Every value, including numbers and booleans,
        // is stored through toString, so true becomes "true".
        var builder = CustomKeysAndValues.Builder()
        properties.forEach { (key, value) ->
            builder = builder.putString(key, value.toString())
        }
        return builder.build()
    }

    override fun onPropertiesAdded(properties: List<String>) {
        super.onPropertiesAdded(properties)
    }

    override fun onUserPropertiesSet(properties: Map<String, Any>) {
        super.onUserPropertiesSet(properties)
    }

    override fun onSuperPropertiesSet(properties: Map<String, Any>) {
        super.onSuperPropertiesSet(properties)
        logFilteredProperties(properties)
    }

    override fun onPropertiesRemoved(properties: List<String>) {
        super.onPropertiesRemoved(properties)
    }

    override fun onFlush() {
        super.onFlush()
    }

    override fun onPropertiesUpdated(properties: Map<String, Any>) {
        super.onPropertiesUpdated(properties)
        logFilteredProperties(properties)
    }

    override fun onEventTracked(
        action: String,
        params: Map<String, Any?>
    ) {
        super.onEventTracked(action, params)
    }
}
