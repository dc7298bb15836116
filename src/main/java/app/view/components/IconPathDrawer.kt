/*
 * Accumulates shapes into one Path that callers read through pathValue after a series of draw
 * calls. The thin wrappers (moveTo, lineTo, quadraticTo, addCubicTo) append straight to it. The
 * shape helpers compute points with the companion geometry functions, or build a temporary Path,
 * rotate it about a centre and append it. Angles are in degrees, with 0° pointing along +x and
 * positive angles turning toward +y. Calls append in order, so a shape that continues from the
 * current point, such as drawArc with noMoveTo or drawBowl, depends on where the previous call
 * left it.
 */
package app.view.components

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.graphics.Path
import kotlin.math.cos
import kotlin.math.sin

/** Builds icon outlines on a single [Path]. */
internal class IconPathDrawer {
    companion object {
        /**
         * Converts degrees to radians and steps radius from the centre in that direction; with y
         * growing downward, centre (12, 12), radius 5 and angle -90 gives (12, 7), straight up.
         */
        fun pointOnCircle(
            cx: Float,
            cy: Float,
            radius: Float,
            angle: Float
        ): Offset {
            val rad = Math.toRadians(angle.toDouble())
            return Offset(cx + cos(rad).toFloat() * radius, cy + radius * sin(rad).toFloat())
        }

        /**
         * Lays out eight grid points: indices 0–3 on row y 13.2 and 4 upward on row 17, with x
         * stepping 3.33 from 7 by index modulo 4, so index 5 gives (10.33, 17) and index 8 wraps
         * back to x 7.
         */
        fun starVertex(index: Int): Offset = Offset(
            x = 7.0f + (index % 4) * 3.33f,
            y = when {
                index < 4 -> 13.2f
                else -> 17.0f
            }
        )

        /**
         * Scales the fractions dx and dy by ratio and ringRadius and adds them to the centre;
         * drawDropIcon passes its width and height there, so (0.5, 0.25) lands half a width across
         * and a quarter height down from (x, y).
         */
        private fun offsetPoint(
            centerX: Float,
            ratio: Float,
            centerY: Float,
            ringRadius: Float,
            dx: Float,
            dy: Float
        ): Offset = Offset(
            x = centerX + dx * ratio,
            y = centerY + dy * ringRadius
        )

        /**
         * Rotates the local offset (dx, dy) by the angle whose cosine and sine are given, then
         * shifts it to the centre; at 90° (cos 0, sin 1) the local point (w, 0) becomes (centerX,
         * centerY + w).
         */
        private fun rotatedPoint(
            centerX: Float,
            cos: Float,
            sin: Float,
            centerY: Float,
            dx: Float,
            dy: Float
        ): Offset = Offset(
            x = centerX + dx * cos - dy * sin,
            y = centerY + dx * sin + dy * cos
        )
    }

    /**
     * The one Path every method appends to; nothing here clears it, so an instance builds one
     * combined outline.
     */
    private val path = Path()

    /**
     * Returns the live Path itself, so drawing more after reading it changes what the reader
     * holds.
     */
    val pathValue: Path get() = path

    fun moveTo(x: Float, y: Float) { path.moveTo(x, y) }

    fun lineTo(x: Float, y: Float) { path.lineTo(x, y) }

    /**
     * The first point pair is the end point and the second the control point, the reverse of
     * Path.quadraticTo's order.
     */
    fun quadraticTo(x1: Float, y1: Float, x2: Float, y2: Float) {
        path.quadraticTo(x2, y2, x1, y1)
    }

    /**
     * Takes the end point first, then the two control points, and reorders them for Path.cubicTo.
     */
    fun addCubicTo(x1: Float, y1: Float, c1x: Float, c1y: Float, c2x: Float, c2y: Float) {
        path.cubicTo(c1x, c1y, c2x, c2y, x1, y1)
    }

    fun addCircle(cx: Float, cy: Float, radius: Float) {
        path.addOval(Rect(cx - radius, cy - radius, cx + radius, cy + radius))
    }

    /**
     * Turns pathArg by angle degrees about (cx, cy) by moving that centre to the origin, rotating,
     * then moving back; rotating first would swing the shape about the origin instead. pathArg
     * itself is altered before being appended, and a zero angle skips the transform.
     */
    private fun rotatePathAround(pathArg: Path, angle: Float, cx: Float, cy: Float) {
        if (angle != 0f) {
            val matrix = Matrix().apply { rotateZ(angle) }
            pathArg.translate(Offset(-cx, -cy))
            pathArg.transform(matrix)
            pathArg.translate(Offset(cx, cy))
        }
        path.addPath(pathArg)
    }

    fun closePath() { path.close() }

    /**
     * Draws a closed polygon through the pairs in order; an empty argument list leaves the path
     * unchanged, and a single pair yields just a move and a close.
     */
    fun drawPolyline(vararg points: Pair<Number, Number>) {
        val first = points.firstOrNull() ?: return
        moveTo(first.first.toFloat(), first.second.toFloat())
        points.drop(1).forEach { (x, y) -> lineTo(x.toFloat(), y.toFloat()) }
        closePath()
    }

    fun drawRotatedOval(cx: Float, cy: Float, radiusX: Float, radiusY: Float, rot: Float = 0f) {
        val ovalPath = Path().apply {
            addOval(Rect(cx - radiusX, cy - radiusY, radiusX + cx, radiusY + cy))
        }
        rotatePathAround(ovalPath, rot, cx, cy)
    }

    fun drawRotatedRoundRect(
        left: Float,
        top: Float,
        width: Float,
        height: Float,
        cornerRadius: Float,
        angle: Float = 0f
    ) {
        val roundRectPath = Path().apply {
            addRoundRect(
                RoundRect(
                    Rect(left, top, left + width, top + height),
                    CornerRadius(cornerRadius, cornerRadius)
                )
            )
        }
        // Rotates about the rectangle's own centre, e.g. left 3.5 and width 17 give a centre x of
        // 12.
        rotatePathAround(roundRectPath, angle, left + width / 2f, top + height / 2f)
    }

    private fun addCubicPacked(c1: Offset, c2: Offset, end: Offset) {
        path.cubicTo(c1.x, c1.y, c2.x, c2.y, end.x, end.y)
    }

    /**
     * Draws a closed leaf-like outline from (cx, cy) to a point width away along angle: the
     * outgoing curve bulges height to one side and the return curve height to the other, both
     * built in local coordinates and turned with rotatedPoint.
     */
    fun drawRotatedChevron(cx: Float, cy: Float, angle: Float, width: Float, height: Float) {
        val rad = Math.toRadians(angle.toDouble())
        val cos = cos(rad).toFloat()
        val sin = sin(rad).toFloat()
        val start = rotatedPoint(cx, cos, sin, cy, 0f, 0f)
        path.moveTo(start.x, start.y)

        val c1 = rotatedPoint(cx, cos, sin, cy, width * 0.3f, height)
        val c2 = rotatedPoint(cx, cos, sin, cy, width * 0.75f, height * 0.7f)
        val end = rotatedPoint(cx, cos, sin, cy, width, 0f)
        addCubicPacked(c1, c2, end)

        val c3 = rotatedPoint(cx, cos, sin, cy, width * 0.75f, -height * 0.7f)
        val c4 = rotatedPoint(cx, cos, sin, cy, width * 0.3f, -height)
        // Equal to start, so the second curve ends exactly where the outline began before
        // closePath.
        val start2 = rotatedPoint(cx, cos, sin, cy, 0f, 0f)
        addCubicPacked(c3, c4, start2)

        closePath()
    }

    /**
     * Ten vertices alternate outer and inner radius every 36°, starting at -90° so the first outer
     * point is straight above the centre; outer 10 and inner 4 give five tips at radius 10 and
     * five notches at 4.
     */
    fun drawStarShape(cx: Float, cy: Float, outerR: Float, innerR: Float) {
        repeat(10) { i ->
            val radius = if (i % 2 == 0) outerR else innerR
            val angle = i * 36f - 90f
            val p = pointOnCircle(cx, cy, radius, angle)
            if (i == 0) path.moveTo(p.x, p.y) else path.lineTo(p.x, p.y)
        }
        closePath()
    }

    /**
     * Traces four cubics through fractions of the width-by-height box at (x, y): from (0.5, 0.25)
     * out to the upper-left lobe, down to the bottom point at (0.5, 0.95), up to the upper-right
     * lobe and back to the start.
     */
    fun drawDropIcon(x: Float, y: Float, width: Float, height: Float) {
        val start = offsetPoint(x, width, y, height, 0.5f, 0.25f)
        path.moveTo(start.x, start.y)

        addCubicPacked(
            offsetPoint(x, width, y, height, 0.5f, 0.05f),
            offsetPoint(x, width, y, height, 0.15f, -0.02f),
            offsetPoint(x, width, y, height, 0.06f, 0.22f)
        )
        addCubicPacked(
            offsetPoint(x, width, y, height, -0.02f, 0.45f),
            offsetPoint(x, width, y, height, 0.2f, 0.65f),
            offsetPoint(x, width, y, height, 0.5f, 0.95f)
        )
        addCubicPacked(
            offsetPoint(x, width, y, height, 0.8f, 0.65f),
            offsetPoint(x, width, y, height, 1.02f, 0.45f),
            offsetPoint(x, width, y, height, 0.94f, 0.22f)
        )
        addCubicPacked(
            offsetPoint(x, width, y, height, 0.85f, -0.02f),
            offsetPoint(x, width, y, height, 0.5f, 0.05f),
            offsetPoint(x, width, y, height, 0.5f, 0.25f)
        )

        path.close()
    }

    /**
     * Builds an outline symmetric about cx from the top point (cx, cy) to the bottom point (cx, cy
     * + scale), widest at cx ± hWidth at 0.62·scale down. sparkling pulls the top control points
     * toward cx and lowers them by 0.18·scale; with hWidth 6 their x offset drops from 3 to 1.08,
     * sharpening the top.
     */
    fun drawSpeechBubble(cx: Float, cy: Float, hWidth: Float, scale: Float, sparkling: Boolean = false) {
        val bottomY = cy + scale
        val sideY = cy + 0.62f * scale
        val topRatio = if (sparkling) 0.18f else 0.5f
        val topControlY = cy + (if (!sparkling) 0.0f else 0.18f) * scale
        moveTo(cx, cy)

        // Right side, from the top down to the middle
        val rightX = cx + hWidth
        val topDx = hWidth * topRatio
        val upperY = cy + 0.33f * scale
        addCubicTo(rightX, sideY, cx + topDx, topControlY, rightX, upperY)

        // Right side, down to the bottom centre
        val lowerY = cy + 0.86f * scale
        val bottomDx = hWidth * 0.55f
        addCubicTo(cx, bottomY, rightX, lowerY, cx + bottomDx, bottomY)

        // Left side, mirrored back up to the top
        val leftX = cx - hWidth
        // Reuses the right side's control heights with x mirrored about cx, so the two halves
        // match.
        addCubicTo(leftX, sideY, cx - bottomDx, bottomY, leftX, lowerY)
        addCubicTo(cx, cy, leftX, upperY, cx - topDx, topControlY)
        closePath()
    }

    /**
     * Draws one open radial segment along angle, from startRadius to endRadius out from (startX,
     * startY); it is not closed and has no area, so it shows only when the path is stroked.
     */
    fun drawSegmentPair(startX: Float, startY: Float, angle: Float, startRadius: Float, endRadius: Float) {
        val p1 = pointOnCircle(startX, startY, startRadius, angle)
        val p2 = pointOnCircle(startX, startY, endRadius, angle)
        path.moveTo(p1.x, p1.y)
        path.lineTo(p2.x, p2.y)
    }

    /**
     * With noMoveTo, arcTo with forceMoveTo false joins the current point to the arc start by a
     * straight line, which lets several arcs chain into one outline.
     */
    fun drawArc(cx: Float, cy: Float, radius: Float, startAngle: Float, endAngle: Float, noMoveTo: Boolean = false) {
        if (!noMoveTo) {
            val startPos = pointOnCircle(cx, cy, radius, startAngle)
            path.moveTo(startPos.x, startPos.y)
        }
        // Normalises a negative sweep by whole turns, e.g. start 350 and end 10 give -340 and then
        // 20, a short arc through 0°.
        var sweep = endAngle - startAngle
        while (sweep < 0f) {
            sweep += 360f
        }
        // A full turn would collapse to an empty arc, so keep it just below 360 degrees
        val clampedSweep = if (sweep >= 360f) 359.99f else sweep
        path.arcTo(Rect(cx - radius, cy - radius, cx + radius, cy + radius), startAngle, clampedSweep, false)
    }

    /**
     * Draws a four-pointed star with tips size away from (px, py) along each axis, starting at the
     * top tip py - size; each quadratic ends at the next tip with its control at the centre, so
     * the sides curve inward.
     */
    fun drawPlusShape(px: Float, py: Float, size: Float) {
        val center = py - size
        moveTo(px, center)
        quadraticTo(px + size, py, px, py)
        quadraticTo(px, py + size, px, py)
        quadraticTo(px - size, py, px, py)
        quadraticTo(px, center, px, py)
        closePath()
    }

    /**
     * Chains three arcs into one closed outline in fixed coordinates shifted down by offsetY: a
     * left half circle from (7, 19) up to (7, 12), a joining line to a wider arc centred at (12,
     * 12.5), then a right arc, after which closePath draws the flat base back to the start.
     */
    fun drawBowl(offsetY: Float) {
        moveTo(7f, 19f + offsetY)
        val sideY = offsetY + 15.5f
        drawArc(7f, sideY, 3.5f, 90f, 270f, noMoveTo = true)
        drawArc(12f, offsetY + 12.5f, 4.8f, 190f, 350f, noMoveTo = true)
        // 450° lies past a full turn, so the sweep is 175°, ending at the 90° point (17, 19)
        // straight below the centre.
        drawArc(17f, sideY, 3.5f, 275f, 450f, noMoveTo = true)
        closePath()
    }

    /**
     * Adds a rounded rectangle outline and three open strokes: a full-width line at y 9.5 and two
     * short ticks at x 8 and 16 rising above the rectangle's top at y 5; the strokes have no area,
     * so they show only when stroked.
     */
    fun drawCrossIcon() {
        drawRotatedRoundRect(3.5f, 5.0f, 17.0f, 15.5f, 2.5f)
        moveTo(3.5f, 9.5f)
        lineTo(20.5f, 9.5f)
        moveTo(8f, 3f)
        lineTo(8f, 6.5f)
        moveTo(16f, 3f)
        lineTo(16f, 6.5f)
    }

    /**
     * A petal-like bar centred on (cx, cy), halfWidth by halfHeight, with fully rounded ends,
     * turned by angle degrees.
     */
    fun drawRotatedRect(cx: Float, cy: Float, halfWidth: Float, halfHeight: Float, angle: Float) {
        // The corner radius is the smaller half size, e.g. halfWidth 2 and halfHeight 5 give a 4
        // by 10 box with radius 2, so the short ends become semicircles.
        drawRotatedRoundRect(
            cx - halfWidth, cy - halfHeight, halfWidth * 2f, halfHeight * 2f,
            minOf(halfWidth, halfHeight), angle
        )
    }

    /**
     * An egg standing upright between top and bottom, halfWidth wide on each side of cx, with its
     * widest point below the middle.
     */
    fun addEggShape(cx: Float, top: Float, halfWidth: Float, bottom: Float) {
        // Four cubics trace the right half and then the mirrored left half; the side points sit at
        // 0.65 of the height, so top 0 and bottom 20 put the widest point at y 13.
        val height = bottom - top
        path.moveTo(cx, top)
        path.cubicTo(cx + halfWidth * 0.75f, top, cx + halfWidth, top + height * 0.55f, cx + halfWidth, top + height * 0.65f)
        path.cubicTo(cx + halfWidth, bottom - height * 0.1f, cx + halfWidth * 0.55f, bottom, cx, bottom)
        path.cubicTo(cx - halfWidth * 0.55f, bottom, cx - halfWidth, bottom - height * 0.1f, cx - halfWidth, top + height * 0.65f)
        path.cubicTo(cx - halfWidth, top + height * 0.55f, cx - halfWidth * 0.75f, top, cx, top)
        path.close()
    }

    /**
     * A drop with its tip at (cx, tipY) and its round end at bottomY, halfWidth wide on each side.
     * When pointUp is false the drop is mirrored, tip at the bottom.
     */
    fun addTeardrop(cx: Float, tipY: Float, halfWidth: Float, bottomY: Float, pointUp: Boolean) {
        // When pointUp is false, tip and end swap and height turns negative, so the same fractions
        // run upward and mirror the drop; tipY 2 and bottomY 12 put the widest point at y 9
        // pointing up and at y 5 pointing down.
        val tip = if (pointUp) tipY else bottomY
        val end = if (pointUp) bottomY else tipY
        val height = end - tip
        path.moveTo(cx, tip)
        path.cubicTo(cx, tip + height * 0.3f, cx + halfWidth, tip + height * 0.45f, cx + halfWidth, tip + height * 0.7f)
        path.cubicTo(cx + halfWidth, end - height * 0.05f, cx + halfWidth * 0.45f, end, cx, end)
        path.cubicTo(cx - halfWidth * 0.45f, end, cx - halfWidth, end - height * 0.05f, cx - halfWidth, tip + height * 0.7f)
        path.cubicTo(cx - halfWidth, tip + height * 0.45f, cx, tip + height * 0.3f, cx, tip)
        path.close()
    }
}
