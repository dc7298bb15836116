/*
 * Produces a still share image by drawing the theme's bitmap layer and then the quote text layer
 * onto a new bitmap of the requested size, on the Default dispatcher. Failures while creating or
 * drawing the bitmap are logged by logFailure and returned as a failed Result instead of being
 * thrown.
 */
package app.render

import android.content.Context
import android.graphics.Canvas
import androidx.core.graphics.createBitmap
import androidx.core.util.component1
import androidx.core.util.component2
import app.canvas.ItemRenderer
import app.canvas.LayerItem
import app.canvas.ThemeTextComposer
import app.canvas.ThemedBitmapLayer
import app.prompt.ShareContent
import app.utils.logFailure
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Renderiza una imagen estática: fondo del tema y texto de la cita. */
class StaticImageRenderer : ImageRenderer {

    override suspend fun render(context: Context, request: RenderRequest): Result<ShareContent> =
        withContext(Dispatchers.Default) {
            val (width, height) = request.size
            // List order is draw order, so the quote text is painted over the theme background.
            val items = buildList<LayerItem> {
                add(ThemedBitmapLayer(request.theme))
                add(ThemeTextComposer(request.quote, request.theme, request.showWatermark, request.watermark))
            }
            runCatching {
                val bitmap = createBitmap(width, height)
                ItemRenderer.drawItems(items, context, Canvas(bitmap))
                ShareContent.ImageContent(bitmap)
            }.logFailure()
        }
}
