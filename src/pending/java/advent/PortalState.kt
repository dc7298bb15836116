package advent

import t1.h_2

/**
 * All properties are read-only; to change one, build a new instance.
 */
class PortalState(
    val world: CardBorder,
    val portal: h_2,
    val scale: Float,
    val portalTransform: CardBorder,
    val scene: CardBorder,
    val offsetX: Float,
    val offsetY: Float
)
