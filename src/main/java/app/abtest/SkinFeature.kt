package app.abtest

import app.abtest.cache.AbTestRemoteCache

/** Gate of the app skins; a persisted skin is applied only while it is on. */
object SkinFeature {
    fun isEnabled(): Boolean = AbTestRemoteCache.getBoolean("skins_enabled_android", false)
}
