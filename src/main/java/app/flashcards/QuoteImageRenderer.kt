/*
 * Turns a Compose graphics layer into a framed Android bitmap. The layer's image is copied as
 * ARGB_8888 and drawn onto a taller canvas filled with the background color, and the result goes
 * through roundCorners.
 */
package app.flashcards

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import app.utils.roundCorners
import kotlin.math.roundToInt

class QuoteImageRenderer {

    suspend fun renderFramedBitmap(
        density: Density,
        graphicsLayer: GraphicsLayer,
        backgroundColor: Color,
        padding: Float = 24f
    ): Bitmap {
        val bitmap = graphicsLayer.toImageBitmap().asAndroidBitmap()
            .copy(Bitmap.Config.ARGB_8888, false)

        // The vertical padding is a fixed 36 dp whatever the padding argument is, since that
        // argument only goes to roundCorners. At density 2 this is 72 px, so a capture 500 px tall
        // becomes 644 px, with the image drawn 72 px down.
        val paddingPx = with(density) { Dp(1.5f * 24f).toPx() }
        val width = bitmap.width
        val height = (bitmap.height + 2 * paddingPx).roundToInt()

        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).run {
            val canvas = Canvas(this)
            canvas.drawColor(backgroundColor.toArgb())
            canvas.drawBitmap(bitmap, 0F, paddingPx, null)
            roundCorners(padding)
        }
    }
}
