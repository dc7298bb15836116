/*
 * Result of layoutBoxedBlock: pixel center, sizes and center-relative rotated extents.
 */
package app.canvas

data class BoxedBlockLayout(
    val cx: Float,
    val cy: Float,
    val rotation: Float,
    val boxWidth: Float,
    val boxHeight: Float,
    val contentHeight: Float,
    val footerTop: Float,
    val extents: Extents
)
