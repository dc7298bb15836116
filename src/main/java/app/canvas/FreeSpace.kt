package app.canvas

/**
 * The rectangle of a canvas where the quote may be placed, in canvas pixels.
 */
data class FreeSpace(
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float,
)
