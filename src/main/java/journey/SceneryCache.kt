/*
 * Loads scenery images through Glide at a capped size that keeps the scenery's proportions.
 * Decoded bitmaps are kept in an in-memory LRU cache keyed by URL and bounded by bytes. getBitmap
 * only reads that cache, while loadScenery fills it on the IO dispatcher.
 */
package journey

import android.content.Context
import android.graphics.Bitmap
import android.util.LruCache
import app.utils.logDebug
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object SceneryCache {
    private val cache = BitmapCache(computeCacheSize())

    /**
     * The cache gets a sixth of the max heap, capped at 64 MB and floored at 16 MB; a 256 MB heap
     * gives about 42.7 MB, while a 512 MB heap hits the 64 MB cap.
     */
    private fun computeCacheSize(): Int {
        val maxMemory = Runtime.getRuntime().maxMemory()
        val cacheSize =
            (maxMemory / 6).coerceAtMost(64L * 1024 * 1024)
        return cacheSize.toInt().coerceAtLeast(16 * 1024 * 1024)
    }

    fun getBitmap(url: String): Bitmap? = cache.get(url)

    suspend fun loadScenery(context: Context, url: String, heightPx: Int): Bitmap? =
        withContext(Dispatchers.IO) {
            cache.get(url)?.let { return@withContext it }
            // The requested height is capped at 1200px, and the width keeps the sceneryWidth to
            // sceneryHeight ratio, using integer division.
            val targetHeight = heightPx.coerceAtMost(1200)
            val targetWidth = sceneryWidth.value.toInt() * targetHeight / sceneryHeight.value.toInt()
            // submit().get() blocks this IO thread until decoding finishes; a failure is logged
            // and yields null, and only successful bitmaps are cached.
            runCatching {
                Glide.with(context.applicationContext)
                    .asBitmap()
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .downsample(DownsampleStrategy.FIT_CENTER)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .override(targetWidth, targetHeight)
                    .submit()
                    .get()
            }.onFailure { error ->
                logDebug("JourneyScenery", "Scenery load failed for $url: ${error.message}")
            }.getOrNull()?.also { bitmap ->
                cache.put(url, bitmap)
            }
        }

    private class BitmapCache(size: Int) : LruCache<String, Bitmap>(size) {
        /**
         * Measuring each entry by its bitmap byte count makes the size limit count bytes rather
         * than entries.
         */
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
    }
}
