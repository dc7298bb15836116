/*
 * Read-only holder for a Rect, a scale, an offset and three CardBorder values.
 */
package advent

import androidx.compose.ui.geometry.Rect

class PortalState(
    val world: CardBorder,
    val portal: Rect,
    val scale: Float,
    val portalTransform: CardBorder,
    val scene: CardBorder,
    val offsetX: Float,
    val offsetY: Float
)
