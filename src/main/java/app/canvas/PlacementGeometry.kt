package app.canvas

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/**
 * Pure geometric helpers used to position and clamp placements of the quote bitmap on the canvas.
 */

/** Returns the rotation-aware axis-aligned bounding box (width, height) of a rect of [width] × [height] rotated by [rotation] degrees. */
internal fun rotatedBoundingSize(width: Float, height: Float, rotation: Float): Pair<Float, Float> {
    val radians = Math.toRadians(rotation.toDouble())
    // Absolute values give the same box for θ and −θ and keep it positive past 90°. Example:
    // 100×50 at 90° gives 50×100, and at 45° both sides are about 106.1.
    val cos = abs(cos(radians)).toFloat()
    val sin = abs(sin(radians)).toFloat()
    return width * cos + height * sin to width * sin + height * cos
}

/** Clamps a center coordinate so a span of [width] stays inside [0, [total]] with [margin] inset; centers it when it can't fit. */
internal fun clampCenter(center: Float, width: Float, total: Float, margin: Float): Float {
    // Example: total 1000, width 200 and margin 20 keep the center within [120, 880].
    val half = width / 2f
    val low = margin + half
    val high = total - margin - half
    // coerceIn throws when low exceeds high, so a span wider than the inset area is centered
    // instead.
    if (low > high) return total / 2f
    return center.coerceIn(low, high)
}

/**
 * Bisects the rotation between [low] and [high] degrees to find the largest one at which
 * the rotated bounds of the [width] × [height] rect fit inside `boxWidth × boxHeight`
 * minus [margin]. Returns [high] if already fitting, [low] if even [low] doesn't fit.
 */
internal fun searchMaxScale(
    low: Float,
    high: Float,
    width: Float,
    height: Float,
    boxWidth: Float,
    boxHeight: Float,
    margin: Float
): Float {
    var lo = low
    var hi = high
    // These early exits set up the loop's invariant: lo always fits and hi never does.
    if (fitsWithin(width, height, hi, boxWidth, boxHeight, margin)) return hi
    if (!fitsWithin(width, height, lo, boxWidth, boxHeight, margin)) return lo
    // Twelve halvings shrink the interval 4096-fold, which is about 0.007° for a 0..30° range.
    repeat(12) {
        val mid = (lo + hi) / 2f
        if (fitsWithin(width, height, mid, boxWidth, boxHeight, margin)) lo = mid else hi = mid
    }
    // Returns lo, the fitting side, so the result never overshoots.
    return lo
}

/**
 * Clamps this placement into the [canvasWidth] × [canvasHeight] canvas inset by [margin], using the
 * bounding box of a [width]×[height] rect rotated by [QuotePlacement.rotation].
 */
internal fun QuotePlacement.scalePlacement(
    width: Float,
    height: Float,
    canvasWidth: Float,
    canvasHeight: Float,
    margin: Float
): QuotePlacement {
    val (boundingWidth, boundingHeight) =
        rotatedBoundingSize(width, height, rotation)
    val targetX = cx * canvasWidth
    val targetY = cy * canvasHeight
    return copy(
        cx = clampCenter(targetX, boundingWidth, canvasWidth, margin) / canvasWidth,
        cy = clampCenter(targetY, boundingHeight, canvasHeight, margin) / canvasHeight
    )
}

/** Computes the largest rotation in [0, [limit]] degrees at which a [width]×[height] rect fits within the body area; 0 when [limit] is 0. */
internal fun fitScaleForSpan(
    width: Float,
    height: Float,
    limit: Float,
    boxWidth: Float,
    boxHeight: Float,
    margin: Float
): Float {
    // With no allowed rotation the search range is empty.
    if (limit == 0f) return 0f
    return searchMaxScale(0f, limit, width, height, boxWidth, boxHeight, margin)
}

/**
 * Translates this placement by the size difference between the [previous] and [current]
 * bitmaps, in the placement's rotated frame.
 */
internal fun QuotePlacement.movePlacementBetween(
    previous: PlacedBitmap,
    current: PlacedBitmap,
    canvasWidth: Float,
    canvasHeight: Float
): QuotePlacement {
    return movePlacementBy(
        previous.width - current.width,
        previous.height - current.height,
        canvasWidth,
        canvasHeight
    )
}

/** Translates this placement by [dx] × [dy] pixels, accounting for the placement's rotation. */
internal fun QuotePlacement.movePlacementBy(
    dx: Float,
    dy: Float,
    canvasWidth: Float,
    canvasHeight: Float
): QuotePlacement {
    // A zero shift returns the same instance and skips the trig.
    if (dx == 0f && dy == 0f) return this
    val radians = Math.toRadians(rotation.toDouble())
    val cos = cos(radians).toFloat()
    val sin = sin(radians).toFloat()
    // Rotates the shift from the bitmap's frame into canvas axes, then converts pixels to canvas
    // fractions.
    val deltaX = dx * cos - dy * sin
    val deltaY = dx * sin + dy * cos
    return copy(
        cx = cx + deltaX / canvasWidth,
        cy = cy + deltaY / canvasHeight
    )
}

/** True iff the [width]×[height] rect rotated by [rotation] degrees fits inside [boxWidth]×[boxHeight] inset by [margin]. */
internal fun fitsWithin(
    width: Float,
    height: Float,
    rotation: Float,
    boxWidth: Float,
    boxHeight: Float,
    margin: Float
): Boolean {
    val (boundingWidth, boundingHeight) =
        rotatedBoundingSize(width, height, rotation)
    // The margin is taken off both sides of each axis.
    return boundingWidth <= boxWidth - margin * 2 && boundingHeight <= boxHeight - margin * 2
}
