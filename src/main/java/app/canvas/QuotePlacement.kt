package app.canvas

/**
 * Placement of the quote bitmap as fractions of the canvas, rotation in degrees.
 *
 * @property cx quote center, horizontal, as a fraction of the canvas width
 * @property cy quote center, vertical, as a fraction of the canvas height
 * @property rotation rotation in degrees
 */
data class QuotePlacement(
    val cx: Float,
    val cy: Float,
    val rotation: Float = 0f,
)
