/*
 * Draws layer items onto one shared canvas, one after another in list order.
 */
package app.canvas

import android.content.Context
import android.graphics.Canvas

object ItemRenderer {
    suspend fun drawItems(items: List<LayerItem>, context: Context, canvas: Canvas) {
        for (item in items) {
            item.draw(context, canvas)
        }
    }
}
