package app.canvas

import android.content.Context
import android.graphics.Canvas

/**
 * One layer of a rendered image (the theme background, the quote text, ...); ItemRenderer draws
 * the layers in order onto the same canvas.
 */
interface LayerItem {
    suspend fun draw(context: Context, canvas: Canvas)
}
