/*
 * Decodes advent scene images from app assets off the main thread and keeps them in a size-bounded
 * LRU cache keyed by scene name, so a repeat request returns the stored bitmap without decoding
 * again.
 */
package advent

import android.content.Context
import android.graphics.BitmapFactory
import android.util.LruCache
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object AdventImageCache {
    private const val CACHE_LIMIT = 64
    private val cache = BitmapLruCache()

    /**
     * Capacity is 64 MiB in the units sizeOf returns; for example, a 1000×1000 image counts
     * 4,000,000 toward the limit of 67,108,864.
     */
    private class BitmapLruCache : LruCache<String, ImageBitmap>(CACHE_LIMIT * 1024 * 1024) {
        // Approximate size in bytes, assuming 4 bytes per pixel
        override fun sizeOf(key: String, value: ImageBitmap): Int {
            return value.width * value.height * 4
        }
    }

    fun getCachedImage(scene: String?): ImageBitmap? {
        return scene?.let { cache.get(it) }
    }

    suspend fun loadImage(context: Context, scene: String): ImageBitmap? {
        cache.get(scene)?.let { return it }

        return withContext(Dispatchers.IO) {
            // A missing asset or a failed decode gives null and caches nothing, so a later call
            // tries again.
            val decoded = runCatching {
                context.assets.open("advent/$scene.webp").use(BitmapFactory::decodeStream)?.asImageBitmap()
            }.getOrNull()

            decoded?.let { cache.put(scene, it) }
            decoded
        }
    }
}
