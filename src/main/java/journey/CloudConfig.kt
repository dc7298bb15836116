package journey

/**
 * One cloud of the journey's cloud curtain: its image, its centre as fractions of the curtain's
 * width and height, its width as a fraction of the curtain width, how far (in curtain widths) it
 * starts off its place, and whether it is drawn mirrored.
 */
internal data class CloudConfig(
    val drawableRes: Int,
    val xFraction: Float,
    val yFraction: Float,
    val widthFraction: Float,
    val xTravel: Float,
    val flipped: Boolean,
)
