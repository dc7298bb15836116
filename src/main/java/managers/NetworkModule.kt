package managers

import android.content.Context
import com.velmerel.managers.HttpCacheProvider
import okhttp3.Cache

/** Network pieces shared by the app's own HTTP clients. */
object NetworkModule {

    /** One HTTP cache for the okhttp cache folder: OkHttp allows a single Cache per directory. */
    object CacheProvider {
        @Volatile
        private var cache: Cache? = null

        fun getCache(context: Context): Cache =
            cache ?: synchronized(this) {
                cache ?: HttpCacheProvider.createCache(context.applicationContext).also { cache = it }
            }
    }
}
