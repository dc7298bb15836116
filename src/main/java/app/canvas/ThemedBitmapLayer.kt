/*
 * Draws a theme image as a bitmap layer: Glide loads and transforms it on the IO dispatcher, it is
 * painted at the canvas origin, and then its request target is cleared.
 */
package app.canvas

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import app.quote.model.ThemeDetail
import com.bumptech.glide.Glide
import com.bumptech.glide.request.FutureTarget
import imaging.ImageTransform
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ThemedBitmapLayer(private val theme: ThemeDetail) : LayerItem {
    override suspend fun draw(context: Context, canvas: Canvas) {
        // The image is loaded at the canvas size; a failed load draws nothing.
        var target: FutureTarget<Bitmap>? = null
        val bitmap = withContext(Dispatchers.IO) {
            val request = Glide.with(context)
                .asBitmap()
                .load(theme)
                .override(canvas.width, canvas.height)
                .transform(ImageTransform())
            val future = request.submit()
            // Stored outside the IO block so that the request can be cleared later.
            target = future
            runCatching { future.get() }
        }.getOrNull()
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0f, 0f, null)
        }
        // Runs only after drawBitmap, because clearing lets Glide reuse the bitmap.
        target?.let { Glide.with(context).clear(it) }
    }
}
