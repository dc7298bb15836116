package advent

/**
 * How a scene layer at one distance moves: [scale] is its zoom at rest (it reaches 1 as the
 * scene scrolls in) and [parallax] the sideways sway in dp.
 */
internal data class LayerDepth(val scale: Float, val parallax: Float)
