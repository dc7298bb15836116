package app.render

import android.content.Context
import android.util.Size
import app.model.MediaKind
import app.prompt.ShareContent

/**
 * Contrato de renderización: genera el contenido compartible a partir de una
 * [RenderRequest]. Cada tipo de tema (imagen, vídeo) tiene su propia
 * implementación.
 */
interface ImageRenderer {
    /**
     * Videos keep the screen width and get a 16:9 portrait height. For example, 1080 wide gives
     * 1920 high, and integer division truncates. Other kinds use the screen size.
     */
    suspend fun render(context: Context, request: RenderRequest): Result<ShareContent>

    companion object {
        /** Tamaño al que debe renderizarse un canvas según el formato del tema. */
        fun sizeFor(type: MediaKind, screen: Size): Size =
            if (type == MediaKind.video) Size(screen.width, screen.width * 16 / 9) else screen

        /** Renderer adecuado al tipo de tema. */
        fun rendererFor(type: MediaKind): ImageRenderer =
            if (type == MediaKind.video) VideoRenderer() else StaticImageRenderer()
    }
}
