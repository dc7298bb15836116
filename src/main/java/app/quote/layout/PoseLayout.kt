package app.quote.layout

import app.quote.model.ContentSize
import app.quote.model.QuotePosition
import app.quote.model.textBox
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * Placement of a posed quote block. A pose gives the block's centre as x and y in -1..1 of the
 * theme frame (0, 0 is the centre), its rotation in degrees and, optionally, its text box as
 * fractions of the frame. The theme frame is the largest rectangle of the theme's aspect ratio
 * (width / height) centred in the available area; without a ratio it is the whole area.
 */
object PoseLayout {

    /** A rectangle in pixels. */
    data class Frame(val left: Float, val top: Float, val right: Float, val bottom: Float) {
        val width: Float get() = (right - left).coerceAtLeast(0f)
        val height: Float get() = (bottom - top).coerceAtLeast(0f)

        /** This frame cut to the given absolute bounds. */
        fun inset(left: Float, top: Float, right: Float, bottom: Float): Frame =
            Frame(max(this.left, left), max(this.top, top), min(this.right, right), min(this.bottom, bottom))
    }

    /** Where a block goes: x and y as fractions of the full size, and its rotation in degrees. */
    data class Anchor(val x: Float, val y: Float, val angle: Float)

    /**
     * The centre of a placed block, its rotation, and the distance from the block's centre down to
     * the top of its footer.
     */
    data class Placement(val centerX: Float, val centerY: Float, val rotation: Float, val footerOffset: Float)

    fun frame(ratio: Float?, fullWidth: Float, fullHeight: Float): Frame {
        if (ratio == null || ratio <= 0f || fullWidth <= 0f || fullHeight <= 0f) {
            return Frame(0f, 0f, fullWidth, fullHeight)
        }
        // The frame keeps the ratio and touches the full area on two sides.
        val width = min(fullWidth, fullHeight * ratio)
        val height = width / ratio
        val left = (fullWidth - width) / 2f
        val top = (fullHeight - height) / 2f
        return Frame(left, top, left + width, top + height)
    }

    /** The block width and the height available to it, in pixels, for a text box of the frame. */
    fun fitTextBox(box: ContentSize, ratio: Float?, maxWidth: Int, maxHeight: Int): Pair<Float, Float> {
        val frame = frame(ratio, maxWidth.toFloat(), maxHeight.toFloat())
        return box.width * frame.width to box.height * frame.height
    }

    fun anchor(pose: QuotePosition, ratio: Float?, fullWidth: Float, fullHeight: Float): Anchor {
        val frame = frame(ratio, fullWidth, fullHeight)
        val x = frame.left + frame.width * (0.5f + pose.x.coerceIn(-1f, 1f) / 2f)
        val y = frame.top + frame.height * (0.5f + pose.y.coerceIn(-1f, 1f) / 2f)
        return Anchor(
            x = if (fullWidth > 0f) x / fullWidth else 0.5f,
            y = if (fullHeight > 0f) y / fullHeight else 0.5f,
            angle = pose.rotation,
        )
    }

    /**
     * The centre for a block of the given (rotated) bounds placed at (x, y), moved as little as
     * needed to keep it [margin] inside the frame; a block larger than the frame is centred in it.
     */
    fun position(
        x: Float,
        y: Float,
        boundsWidth: Float,
        boundsHeight: Float,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        margin: Float,
    ): Pair<Float, Float> = clampCenter(x, boundsWidth, left + margin, right - margin) to
        clampCenter(y, boundsHeight, top + margin, bottom - margin)

    private fun clampCenter(center: Float, size: Float, start: Float, end: Float): Float {
        if (end - start <= size) return (start + end) / 2f
        return center.coerceIn(start + size / 2f, end - size / 2f)
    }

    /**
     * Places a block that has a text box, with an optional footer under it; both rotate about the
     * block's centre. Null when the pose has no text box.
     */
    fun place(
        pose: QuotePosition,
        ratio: Float?,
        fullWidth: Float,
        fullHeight: Float,
        blockHeight: Float,
        frame: Frame,
        lineGap: Float,
        footerHeight: Float,
        footerSpacing: Float,
        footerWidth: Float,
    ): Placement? {
        val box = pose.textBox() ?: return null
        val anchor = anchor(pose, ratio, fullWidth, fullHeight)
        val blockWidth = box.width * frame(ratio, fullWidth, fullHeight).width
        // Block and footer are placed as one group centred on the anchor.
        val groupWidth = max(blockWidth, footerWidth)
        val groupHeight = blockHeight + footerSpacing + footerHeight
        val (boundsWidth, boundsHeight) = rotatedBounds(groupWidth, groupHeight, anchor.angle)
        val (groupX, groupY) = position(
            anchor.x * fullWidth, anchor.y * fullHeight, boundsWidth, boundsHeight,
            frame.left, frame.top, frame.right, frame.bottom, lineGap,
        )
        // The block's centre sits above the group's centre by half of the footer part.
        val shift = (footerSpacing + footerHeight) / 2f
        val radians = Math.toRadians(anchor.angle.toDouble())
        val centerX = groupX + (shift * sin(radians)).toFloat()
        val centerY = groupY - (shift * cos(radians)).toFloat()
        return Placement(centerX, centerY, anchor.angle, blockHeight / 2f + footerSpacing)
    }
}

/** The width and height of the box that holds a [width] x [height] block rotated by [degrees]. */
fun rotatedBounds(width: Float, height: Float, degrees: Float): Pair<Float, Float> {
    val radians = Math.toRadians(degrees.toDouble())
    val c = abs(cos(radians)).toFloat()
    val s = abs(sin(radians)).toFloat()
    return (width * c + height * s) to (width * s + height * c)
}

/**
 * The rotation closest to [degrees] (same sign, never larger) at which the block still fits the
 * available area with [margin] on each side; 0 when even an upright block does not fit.
 */
fun fittedRotation(
    blockWidth: Float,
    blockHeight: Float,
    degrees: Float,
    availableWidth: Float,
    availableHeight: Float,
    margin: Float,
): Float {
    val maxWidth = availableWidth - 2 * margin
    val maxHeight = availableHeight - 2 * margin
    fun fits(angle: Float): Boolean {
        val (w, h) = rotatedBounds(blockWidth, blockHeight, angle)
        return w <= maxWidth && h <= maxHeight
    }
    if (degrees == 0f || fits(degrees)) return degrees
    // Ten steps from the requested angle down to upright.
    for (step in 9 downTo 1) {
        val angle = degrees * step / 10f
        if (fits(angle)) return angle
    }
    return 0f
}

/** Search for the largest font scale at which a block still fits. */
object FontScaleSearch {
    private const val MIN_SCALE = 0.3f
    private const val MAX_SCALE = 1f
    private const val STEP = 0.05f

    /**
     * The largest scale from 0.3 to 1 in steps of 0.05 for which [fits] holds, found by binary
     * search (fitting is assumed to hold for every scale below a fitting one); the smallest scale
     * when none fits.
     */
    fun findLargest(fits: (Float) -> Boolean): Float {
        val steps = ((MAX_SCALE - MIN_SCALE) / STEP).toInt()
        fun scaleAt(i: Int) = MIN_SCALE + i * STEP
        if (fits(MAX_SCALE)) return MAX_SCALE
        var low = 0
        var high = steps - 1
        var best = 0
        while (low <= high) {
            val mid = (low + high) / 2
            if (fits(scaleAt(mid))) {
                best = mid
                low = mid + 1
            } else {
                high = mid - 1
            }
        }
        return scaleAt(best)
    }
}
