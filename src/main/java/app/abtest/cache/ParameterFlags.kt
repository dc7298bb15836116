/*
 * Reads a feature flag's cached boolean by key, defaulting to false.
 */
package app.abtest.cache

object ParameterFlags {

    fun isEnabled(flag: FeatureFlag): Boolean {
        return AbTestRemoteCache.getBoolean(flag.key, false)
    }
}
