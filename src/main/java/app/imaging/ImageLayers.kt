/*
 * Holds a background bitmap, an optional overlay, a visibility flag and a sample size, and can
 * return a scaled copy.
 */
package app.imaging

import android.graphics.Bitmap
import app.utils.scaleByPercent

class ImageLayers(
    val backgroundBitmap: Bitmap,
    val overlayBitmap: Bitmap?,
    val visible: Boolean,
    val sampleSize: Int,
) {
    /**
     * Scales both bitmaps by the same percent; a null overlay stays null, while visible and
     * sampleSize carry over unchanged.
     */
    fun resized(percent: Int): ImageLayers {
        return ImageLayers(
            backgroundBitmap = backgroundBitmap.scaleByPercent(percent),
            overlayBitmap = overlayBitmap?.scaleByPercent(percent),
            visible = visible,
            sampleSize = sampleSize,
        )
    }
}
