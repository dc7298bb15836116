/*
 * Callback interface for analytics events; every method has an empty default, so implementers
 * override only what they need.
 */
package analytics

interface AnalyticsListener {
    fun onPropertiesAdded(properties: List<String>) {}
    fun onUserPropertiesSet(properties: Map<String, Any>) {}
    fun onSuperPropertiesSet(properties: Map<String, Any>) {}
    fun onPropertiesRemoved(properties: List<String>) {}
    fun onFlush() {}
    fun onPropertiesUpdated(properties: Map<String, Any>) {}
    fun onEventTracked(action: String, params: Map<String, Any?>) {}
}
