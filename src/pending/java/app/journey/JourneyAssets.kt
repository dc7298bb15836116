package app.journey

import com.velmerel.managers.AppContextHolder

/**
 * Journey artwork looked up by drawable name, so the remote config can name images shipped with
 * the app. An unknown name gives 0.
 */
object JourneyAssets {
    private val cache = HashMap<String, Int>()

    fun resId(name: String): Int = synchronized(cache) {
        cache.getOrPut(name) {
            val context = AppContextHolder.appContext
            context.resources.getIdentifier(name, "drawable", context.packageName)
        }
    }
}

/** The journey's cover and celebration images, resolved like [JourneyAssets]. */
object CoversDatasource {
    fun resolveResId(name: String): Int = JourneyAssets.resId(name)
}
