/*
 * Turns an expansion progress from 0 to 1 into a PortalState: a portal frame grows from a point in
 * its source frame toward an anchor until it covers the bounds. The constructor fixes the absolute
 * source point and maxScale, the zoom at full expansion. computeState interpolates the centre, the
 * zoom and a compressed full-bounds layer from these. The companion holds separate 0..1 easing
 * curves: a precomputed speed-integral table and a cubic Bézier solver.
 */
package advent

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

class PortalTransition(
    private val bounds: Rect,
    private val sourceFrame: Rect,
    private val portalFrame: Rect,
    private val scale: Float,
    sourcePoint: Offset,
    private val anchor: Offset,
) {
    /**
     * sourcePoint arrives as fractions of sourceFrame; for example left 100, width 200 and x 0.5
     * give an absolute x of 200.
     */
    private val sourcePoint = Offset(
        sourceFrame.left + sourcePoint.x * (sourceFrame.right - sourceFrame.left),
        sourceFrame.top + sourcePoint.y * (sourceFrame.bottom - sourceFrame.top),
    )
    private val sizeRatio =
        (sourceFrame.right - sourceFrame.left) / (bounds.right - bounds.left) * 1.5f
    private val maxScale: Float

    init {
        fun safeRatio(scale: Float, value: Float, origin: Float): Float {
            val margin = 4f
            return value / max(origin - scale, margin)
        }

        // Each ratio divides the anchor's distance to a bounds edge by the source point's distance
        // to the matching portal edge. That distance is reduced by 0.3 × scale and kept at least
        // 4, so the divisor is never zero or negative. The largest ratio, plus 6%, is the zoom
        // that pushes every portal edge past its bounds edge. With scale 10, 500 / (50 - 3) ≈
        // 10.64 becomes 11.28; the result is never below 1.
        val zoomScale = scale * SCALE_BIAS
        maxScale = max(
            1f,
            maxOf(
                safeRatio(zoomScale, anchor.x - bounds.left, this.sourcePoint.x - portalFrame.left),
                safeRatio(zoomScale, bounds.right - anchor.x, portalFrame.right - this.sourcePoint.x),
                safeRatio(zoomScale, anchor.y - bounds.top, this.sourcePoint.y - portalFrame.top),
                safeRatio(zoomScale, bounds.bottom - anchor.y, portalFrame.bottom - this.sourcePoint.y),
            ) * OVERSHOOT,
        )
    }

    fun computeState(expansion: Float): PortalState {
        val remaining = 1f - expansion
        // The centre leaves the source point quickly and slows near the anchor; at expansion 0.5
        // it has covered 1 - 0.5^2.2 ≈ 78% of the way.
        val center = sourcePoint + (anchor - sourcePoint) * (1f - remaining.pow(2.2f))
        // This is maxScale^expansion: 1 at 0 and maxScale at 1. Because maxScale is at least 1,
        // the logarithm is defined.
        val zoom = exp(ln(maxScale) * expansion)

        // The portal frame is scaled by zoom about the source point and shifted so that point sits
        // on center.
        val rawFrame = Rect(
            Offset(
                center.x - (sourcePoint.x - portalFrame.left) * zoom,
                center.y - (sourcePoint.y - portalFrame.top) * zoom,
            ),
            Size(
                (portalFrame.right - portalFrame.left) * zoom,
                (portalFrame.bottom - portalFrame.top) * zoom,
            ),
        )

        val compression = if (rawFrame.overlaps(bounds)) {
            rawFrame.intersect(bounds)
        } else {
            Rect(center, Size.Zero)
        }

        // sizeRatio^remaining equals sizeRatio at expansion 0 and 1 at expansion 1. It is then
        // raised to the visible part's share of the bounds width or height, and capped at 1.
        val baseCompressedScale = exp(ln(sizeRatio) * remaining)
        val compressedScale = min(
            1f,
            max(
                baseCompressedScale,
                max(
                    (compression.right - compression.left) / (bounds.right - bounds.left),
                    (compression.bottom - compression.top) / (bounds.bottom - bounds.top),
                ),
            ),
        )
        // Top-left of the bounds scaled by compressedScale, placed so the anchor falls on center,
        // then clamped so the scaled box covers the visible part. min() keeps the lower limit at
        // or below the upper one. When the box is narrower than the visible part, this pins the
        // box to that part's left or top edge.
        val compressedOrigin = Offset(
            x = (center.x - (anchor.x - bounds.left) * compressedScale).coerceIn(
                min(compression.right - (bounds.right - bounds.left) * compressedScale, compression.left),
                compression.left,
            ),
            y = (center.y - (anchor.y - bounds.top) * compressedScale).coerceIn(
                min(compression.bottom - (bounds.bottom - bounds.top) * compressedScale, compression.top),
                compression.top,
            ),
        )
        val boundsCenter = bounds.center

        // This is 0 until expansion 0.08 and 1 from 0.45. It is smoothstepped into 0..0.75 below;
        // for example, expansion 0.265 gives 0.375.
        val settled = ((expansion - 0.08f) / 0.37f).coerceIn(0f, 1f)

        // The offset is chosen so that scaling by zoom about the bounds centre, then shifting by
        // it, lands the source point on center. card does the same about the portal frame's
        // centre.
        val bridge = CardBorder(
            zoom,
            center - boundsCenter + (boundsCenter - sourcePoint) * zoom,
        )

        val card = CardBorder(
            zoom,
            center - portalFrame.center + (portalFrame.center - sourcePoint) * zoom,
        )

        // Shifts the bounds, scaled by compressedScale about their centre, so the top-left corner
        // lands on compressedOrigin.
        val light = CardBorder(
            compressedScale,
            Offset(
                compressedOrigin.x - bounds.left - (boundsCenter.x - bounds.left) * (1f - compressedScale),
                compressedOrigin.y - bounds.top - (1f - compressedScale) * (boundsCenter.y - bounds.top),
            ),
        )

        // The last value sums two fading terms: 0.7 gone by expansion 0.45 and 0.3 gone by 0.2. It
        // is 1 at the start, and at 0.1 it is 0.544 + 0.15 ≈ 0.69.
        return PortalState(
            bridge,
            rawFrame,
            scale * zoom,
            card,
            light,
            0.75f * settled * settled * (3 - 2 * settled),
            max(0f, 1f - expansion / OPENING_PEAK_PROGRESS) * OPENING_SWELL_WEIGHT
                + max(0f, 1f - expansion / CLOSING_RETURN_PROGRESS) * CLOSING_RETURN_WEIGHT,
        )
    }

    companion object {
        // Running sum of the speed curve over 2.3 s, normalized so the last entry is 1.
        private val easingTable = DoubleArray(TABLE_SIZE + 1).also { table ->
            val step = 2.3 / TABLE_SIZE
            var stretchProgress = 0.0
            for (i in 1..TABLE_SIZE) {
                val seconds = step * i
                // Speed rises to 0.15 by 0.15 s and holds until 0.75 s, climbs to 1 by 1.75 s,
                // then falls to 0 at 2.3 s. Each step is 0.00575 s, and table[0] stays 0.
                stretchProgress += step * when {
                    seconds < 0.75 -> 0.15 * smoothStep(seconds / 0.15)
                    seconds < 1.75 -> {
                        0.15 + (1 - 0.15) * smoothStep((seconds - 0.75) / (1.75 - 0.75))
                    }
                    else -> 1 - smoothStep((seconds - 1.75) / (2.3 - 1.75))
                }
                table[i] = stretchProgress
            }
            for (i in 0..TABLE_SIZE) table[i] /= stretchProgress
        }

        private fun smoothStep(progress: Double): Double {
            val t = progress.coerceIn(0.0, 1.0)
            return t * t * (3 - 2 * t)
        }

        // Evaluates cubic-bezier(0.25, 0.1, 0.1, 1.0) at the given x, solving for the curve parameter by Newton iteration.
        fun solveBezierY(progress: Double): Float {
            fun cubicBezier(progress: Double, start: Double, end: Double): Double {
                val inverse = 1 - progress
                val weight = 3 * inverse
                return inverse * weight * progress * start +
                    weight * progress * progress * end +
                    progress * progress * progress
            }

            fun cubicBezierDerivative(progress: Double, start: Double, end: Double): Double {
                val inverse = 1.0 - progress
                return 3 * inverse * inverse * start +
                    6 * inverse * progress * (end - start) +
                    3 * progress * progress * (1.0 - end)
            }

            // Newton's method starts from the input as its guess and runs a fixed 8 steps. A step
            // is skipped where the slope is below 1e-6, and the parameter stays within 0..1. The y
            // curve is then read at that parameter.
            var parameter = progress
            repeat(8) {
                val derivative = cubicBezierDerivative(parameter, 0.25, 0.1)
                if (abs(derivative) > 0.000001) {
                    val nextParameter = parameter - (cubicBezier(parameter, 0.25, 0.1) - progress) / derivative
                    parameter = nextParameter.coerceIn(0.0, 1.0)
                }
            }
            return cubicBezier(parameter, 0.1, 1.0).toFloat()
        }

        fun sampleTable(progress: Double): Float {
            val table = easingTable
            // Interpolates linearly between neighbouring entries; progress 0.00125 gives position
            // 0.5, halfway between table[0] and table[1]. Only progress 1 reaches the last index
            // directly.
            val position = progress.coerceIn(0.0, 1.0) * (table.size - 1)
            val index = position.toInt()
            return if (index >= table.size - 1) {
                table.last().toFloat()
            } else {
                (table[index] + (table[index + 1] - table[index]) * (position - index)).toFloat()
            }
        }

        private const val TABLE_SIZE = 400
        private const val SCALE_BIAS = 0.3f
        private const val OVERSHOOT = 1.06f
        private const val OPENING_PEAK_PROGRESS = 0.45f
        private const val CLOSING_RETURN_PROGRESS = 0.2f
        private const val OPENING_SWELL_WEIGHT = 0.7f
        private const val CLOSING_RETURN_WEIGHT = 0.3f
    }
}
