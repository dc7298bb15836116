package shapes

import app.widgets.ImageShape

/** Picks the image slot shape for a size by its aspect ratio (width / height). */
object ImageShapes {
    fun fromSize(width: Int, height: Int): ImageShape {
        // A zero height counts as a wide slot.
        if (height <= 0) return ImageShape.Horizontal
        val ratio = width.toFloat() / height
        return when {
            // Clearly wider than tall, e.g. a 4x2 widget.
            ratio > 1.25f -> ImageShape.Horizontal
            // Roughly as wide as tall, e.g. 2x2.
            ratio >= 0.8f -> ImageShape.Square
            // Taller than wide, e.g. 2x3.
            ratio >= 0.55f -> ImageShape.Portrait
            // Much taller than wide, e.g. 1x3 or a full screen.
            else -> ImageShape.Vertical
        }
    }
}
