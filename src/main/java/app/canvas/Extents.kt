/*
 * Axis-aligned bounds; union gives the smallest box enclosing both, merging content and footer
 * bounds.
 */
package app.canvas

data class Extents(val left: Float, val top: Float, val right: Float, val bottom: Float) {
    fun union(other: Extents) = Extents(
        left = minOf(left, other.left), top = minOf(top, other.top),
        right = maxOf(right, other.right), bottom = maxOf(bottom, other.bottom)
    )
}
