/*
 * Sends tracked events and user properties to Firebase Analytics, rewriting every event name and
 * every parameter or property key with sanitizeEventName first. Events go through toBundle, which
 * picks a typed Bundle put for each value. Super property sets and updates both end as
 * setUserProperty calls with string values, because onPropertiesUpdated delegates to
 * onSuperPropertiesSet.
 */
package app.analytics

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseAnalyticsHandler(private val firebaseAnalytics: FirebaseAnalytics) :
    analytics.AnalyticsListener {

    private fun Map<String, Any?>.toBundle(): Bundle {
        val bundle = Bundle()
        forEach { (key, value) ->
            val sanitizedKey = sanitizeEventName(key)
            // Strings are cut to their first 100 characters, lists become string arrays built from
            // each element's toString, and a null value falls to the else branch as "null".
            when (value) {
                is String -> bundle.putString(sanitizedKey, value.take(100))
                is Int -> bundle.putInt(sanitizedKey, value)
                is Float -> bundle.putFloat(sanitizedKey, value)
                is List<*> -> bundle.putStringArray(
                    sanitizedKey,
                    value.map { it.toString() }.toTypedArray()
                )

                is Double -> bundle.putDouble(sanitizedKey, value)
                is Char -> bundle.putChar(sanitizedKey, value)
                is Byte -> bundle.putByte(sanitizedKey, value)
                else -> bundle.putString(sanitizedKey, value.toString())
            }
        }
        return bundle
    }

    // Removes whitespace and turns dashes into underscores
    private fun sanitizeEventName(name: String): String {
        // For example, "First App - Opened" loses its spaces to become "FirstApp-Opened" and then
        // becomes "FirstApp_Opened".
        return name.replace("(\\s+)".toRegex(), "")
            .replace("-".toRegex(), "_")
    }

    override fun onPropertiesAdded(properties: List<String>) {
        super.onPropertiesAdded(properties)
    }

    override fun onUserPropertiesSet(properties: Map<String, Any>) {
        super.onUserPropertiesSet(properties)
    }

    override fun onSuperPropertiesSet(properties: Map<String, Any>) {
        super.onSuperPropertiesSet(properties)
        properties.forEach { property ->
            firebaseAnalytics.setUserProperty(
                sanitizeEventName(property.key),
                property.value.toString()
            )
        }
    }

    override fun onPropertiesRemoved(properties: List<String>) {
        super.onPropertiesRemoved(properties)
    }

    override fun onFlush() {
        super.onFlush()
    }

    override fun onPropertiesUpdated(properties: Map<String, Any>) {
        super.onPropertiesUpdated(properties)
        onSuperPropertiesSet(properties)
    }

    override fun onEventTracked(
        action: String,
        params: Map<String, Any?>
    ) {
        firebaseAnalytics.logEvent(sanitizeEventName(action), params.toBundle())
    }
}
