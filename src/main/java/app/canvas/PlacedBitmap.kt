/*
 * A rendered bitmap with its default canvas placement and pixel size.
 */
package app.canvas

import android.graphics.Bitmap

class PlacedBitmap(
    val bitmap: Bitmap,
    val defaultPlacement: QuotePlacement,
    val width: Float,
    val height: Float
)
