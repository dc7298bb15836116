package app.journey

import com.velmerel.managers.AppContextHolder

/**
 * Journey animations (raw Lottie files) looked up by name, so a build can ship without some of
 * them: an unknown name gives 0, and callers then draw nothing.
 */
object JourneyAssets {
    private val cache = HashMap<String, Int>()

    fun resId(name: String): Int = synchronized(cache) {
        cache.getOrPut(name) {
            val context = AppContextHolder.appContext
            context.resources.getIdentifier(name, "raw", context.packageName)
        }
    }
}

/** The journey's celebration animations, resolved like [JourneyAssets]. */
object CoversDatasource {
    fun resolveResId(name: String): Int = JourneyAssets.resId(name)
}
