/*
 * Builds a shareable video from a bitmap holding only the quote text layer, drawn at the requested
 * size. The bitmap is saved through ShareRenderer.saveShareImage, and the returned overlay goes
 * with the theme's main and audio file paths to ShareRenderer.exportVideo. Drawing, saving and
 * exporting form one Result chain on the Default dispatcher, so a failure at any step skips the
 * rest, is logged by logFailure and comes back as a failed Result.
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
import app.prompt.ShareContent
import app.quote.model.ThemeDetail
import app.utils.logFailure
import com.velmerel.managers.RenderVideoParams
import com.velmerel.managers.ShareRenderer
import com.velmerel.managers.ThemePaths
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Renderiza un tema en vídeo: dibuja el texto de la cita en un bitmap, lo guarda
 * como capa superpuesta y exporta el vídeo mediante [ShareRenderer].
 */
class VideoRenderer : ImageRenderer {

    override suspend fun render(context: Context, request: RenderRequest): Result<ShareContent> =
        withContext(Dispatchers.Default) {
            val (width, height) = request.size
            val theme = request.theme
            val items = buildList<LayerItem> {
                // Unlike the static renderer, no ThemedBitmapLayer is added here; the theme's main
                // file is passed to the export as pathVideo instead.
                add(ThemeTextComposer(request.quote, theme, request.showWatermark, request.watermark))
            }
            runCatching {
                val bitmap = createBitmap(width, height)
                ItemRenderer.drawItems(items, context, Canvas(bitmap))
                bitmap
            }.mapCatching { bitmap ->
                val thumbnailPath = thumbnailPathOf(theme, context)
                val imagePath = imagePathOf(theme, context)
                ShareRenderer.saveShareImage(bitmap, height, width, context)
                    .let { overlay ->
                        ShareRenderer.exportVideo(
                            context,
                            RenderVideoParams(
                                pathAudio = thumbnailPath,
                                pathImage = overlay,
                                pathVideo = imagePath,
                            )
                        ).getOrThrow()
                    }
            }.map { ShareContent.VideoContent(it) }
                .logFailure()
        }

    private fun imagePathOf(theme: ThemeDetail, context: Context): String =
        ThemePaths.loadTheme(context, theme.id).main?.absolutePath ?: ""

    private fun thumbnailPathOf(theme: ThemeDetail, context: Context): String =
        ThemePaths.loadTheme(context, theme.id).audio?.absolutePath ?: ""
}
