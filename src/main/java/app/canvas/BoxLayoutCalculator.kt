/*
 * Places a boxed block of main content plus an optional footer on the canvas. layoutBoxedBlock
 * sizes the content against a container fitted to the aspect ratio, bounds the rotated content and
 * footer around the block center, maps the pose to a target point, and clamps that point so the
 * bounds stay in free space. The helpers keep no state.
 */
package app.canvas

import app.model.MediaKind
import app.quote.model.ContentSize
import app.quote.model.QuotePosition
import app.quote.model.ThemeDetail
import app.quote.model.getShadowParams
import app.quote.model.toRangeOrNull
import kotlin.math.cos
import kotlin.math.sin

/**
 * Pure layout math for a boxed block (main content plus an optional footer): its rotation-aware
 * extents, the pose→placement mapping, and clamping of the block's center into free space.
 */
object BoxLayoutCalculator {

    /**
     * Returns null when the pose gives no shape; lengths are canvas pixels and the extents are
     * offsets from the block center.
     */
    fun layoutBoxedBlock(
        pose: QuotePosition,
        aspectRatio: Float?,
        mainWidth: Float,
        mainHeight: Float,
        topHeight: Float,
        free: FreeSpace,
        margin: Float,
        bottomHeight: Float = 0f,
        topOffset: Float = 0f,
        bottomWidth: Float = 0f
    ): BoxedBlockLayout? {
        val shape = pose.toRangeOrNull() ?: return null

        // The shape's fractions scale the fitted container; a taller top section raises
        // contentHeight, while boxHeight keeps the natural height.
        val (containerWidth, naturalHeight) = contentSize(shape, aspectRatio, mainWidth, mainHeight)

        val contentHeight = maxOf(naturalHeight, topHeight)
        val footerTop = contentHeight / 2f + topOffset

        var extents = rotatedExtents(
            -containerWidth / 2f, -contentHeight / 2f,
            containerWidth / 2f, contentHeight / 2f,
            pose.rotation
        )

        // Footer bounds are rotated about the same center and merged, so clamping keeps both parts
        // inside the free space; a width of 0 falls back to the container width.
        if (bottomHeight > 0f) {
            val footerWidth = if (bottomWidth > 0f) bottomWidth else containerWidth
            extents = extents.union(
                rotatedExtents(
                    -footerWidth / 2f, footerTop,
                    footerWidth / 2f, footerTop + bottomHeight,
                    pose.rotation
                )
            )
        }

        val placement = quotePlacementFor(pose, aspectRatio, mainWidth, mainHeight)
        val targetX = placement.cx * mainWidth
        val targetY = placement.cy * mainHeight
        val (cx, cy) = clampToFreeSpace(targetX, targetY, extents, free, margin)

        return BoxedBlockLayout(
            cx = cx,
            cy = cy,
            rotation = pose.rotation,
            boxWidth = containerWidth,
            boxHeight = naturalHeight,
            contentHeight = contentHeight,
            footerTop = footerTop,
            extents = extents
        )
    }

    /**
     * Scales the shape's fractions by the container covering the main area: for 1000×1000 and
     * ratio 0.75 the container is 1000×1333.3, so a 0.5×0.3 shape gives 500×400. Non-positive
     * sizes give zero.
     */
    fun contentSize(
        box: ContentSize,
        aspectRatio: Float?,
        mainWidth: Float,
        mainHeight: Float
    ): Pair<Float, Float> {
        if (mainWidth <= 0f || mainHeight <= 0f) return 0f to 0f
        val (envW, envH) = fitAspectRatio(aspectRatio, mainWidth, mainHeight)
        return box.width * envW to box.height * envH
    }

    private fun clampAxisCenter(x: Float, halfSize: Float, minX: Float, maxX: Float, margin: Float): Float {
        val min = minX + margin + halfSize
        val max = maxX - margin - halfSize
        // A span too wide for the range falls back to the range midpoint.
        return if (min > max) (minX + maxX) / 2f else x.coerceIn(min, max)
    }

    /**
     * Keeps offset+minExt at least margin past minSpace and offset+maxExt margin before maxSpace;
     * with space 100..900, margin 10 and extents -50..50 the offset stays in 160..840.
     */
    private fun clampAxisOffset(offset: Float, minExt: Float, maxExt: Float, minSpace: Float, maxSpace: Float, margin: Float): Float {
        val lo = minSpace + margin - minExt
        val hi = maxSpace - margin - maxExt
        // When the extents can't fit, their midpoint is put on the space's midpoint.
        return if (lo > hi) (minSpace + maxSpace) / 2f - (minExt + maxExt) / 2f
        else offset.coerceIn(lo, hi)
    }

    fun centerOffsets(cx: Float, cy: Float, w: Float, h: Float, minX: Float, minY: Float, maxX: Float, maxY: Float, margin: Float): Pair<Float, Float> {
        val safeCx = clampAxisCenter(cx, w / 2f, minX, maxX, margin)
        val safeCy = clampAxisCenter(cy, h / 2f, minY, maxY, margin)
        return safeCx to safeCy
    }

    fun clampToFreeSpace(cx: Float, cy: Float, extents: Extents, free: FreeSpace, margin: Float): Pair<Float, Float> {
        val safeCx = clampAxisOffset(cx, extents.left, extents.right, free.left, free.right, margin)
        val safeCy = clampAxisOffset(cy, extents.top, extents.bottom, free.top, free.bottom, margin)
        return safeCx to safeCy
    }

    /**
     * Width-to-height ratios; other kinds give null, and fitting then uses the area's own ratio.
     */
    fun aspectRatioFor(type: MediaKind): Float? = when (type) {
        MediaKind.image, MediaKind.file -> 3f / 4f
        MediaKind.video -> 9f / 16f
        else -> null
    }

    /**
     * pose.x and pose.y span -1..1 across the fitted container around the canvas center: with
     * canvas and container 1000 wide, pose.x 0.5 gives 750 px, so cx 0.75.
     */
    fun quotePlacementFor(pose: QuotePosition, aspectRatio: Float?, canvasWidth: Float, canvasHeight: Float): QuotePlacement {
        if (canvasWidth <= 0f || canvasHeight <= 0f) return QuotePlacement(0.5f, 0.5f, pose.rotation)
        val (containerWidth, containerHeight) = fitAspectRatio(aspectRatio, canvasWidth, canvasHeight)
        val centerX = canvasWidth / 2f + pose.x * containerWidth / 2f
        val centerY = canvasHeight / 2f - 0f * containerHeight + pose.y * containerHeight / 2f
        return QuotePlacement(centerX / canvasWidth, centerY / canvasHeight, pose.rotation)
    }

    fun poseFromTheme(theme: ThemeDetail, flavor: String): QuotePosition? {
        if (flavor in setOf("facts")) return null
        return theme.getShadowParams()
    }

    /**
     * Free area inside the aspect-fitted container, inset horizontally by [bodyInsetRatio] of its width
     * and vertically by 15% of its height, clamped to the main area.
     */
    fun freeSpaceRect(aspectRatio: Float?, mainWidth: Float, mainHeight: Float): FreeSpace {
        if (mainWidth <= 0f || mainHeight <= 0f) return FreeSpace(0f, 0f, mainWidth, mainHeight)
        val env = if (aspectRatio != null && aspectRatio > 0f) aspectRatio else mainWidth / mainHeight
        // Same covering fit as fitAspectRatio, so ox or oy is negative when the container
        // overflows that axis.
        val (envW, envH) = if (mainWidth / mainHeight >= env) mainWidth to mainWidth / env
        else mainHeight * env to mainHeight
        val ox = (mainWidth - envW) / 2f
        val oy = (mainHeight - envH) / 2f
        val xInset = bodyInsetRatio(env) * envW
        val yInset = 0.15f * envH
        // For 1000×1000 and ratio 0.75: container 1000×1333.3, oy -166.7, insets 214.3 and 200,
        // giving free space 214.3, 33.3, 785.7, 966.7.
        return FreeSpace((ox + xInset).coerceIn(0f, mainWidth), (oy + yInset).coerceIn(0f, mainHeight),
            (ox + envW - xInset).coerceIn(0f, mainWidth), (oy + envH - yInset).coerceIn(0f, mainHeight))
    }

    /**
     * Rotates the four corners about the origin and returns their axis-aligned bounds; a rotation
     * of exactly 0 skips the trigonometry.
     */
    fun rotatedExtents(left: Float, top: Float, right: Float, bottom: Float, rotation: Float): Extents {
        if (rotation == 0f) return Extents(left, top, right, bottom)
        val rad = Math.toRadians(rotation.toDouble())
        val cosTheta = cos(rad).toFloat()
        val sinTheta = sin(rad).toFloat()
        val corners = arrayOf(left to top, right to top, right to bottom, left to bottom)
        val xs = FloatArray(4)
        val ys = FloatArray(4)
        for (i in corners.indices) {
            val (x, y) = corners[i]
            xs[i] = x * cosTheta - y * sinTheta
            ys[i] = x * sinTheta + y * cosTheta
        }
        return Extents(xs.min(), ys.min(), xs.max(), ys.max())
    }

    private fun fitAspectRatio(aspectRatio: Float?, width: Float, height: Float): Pair<Float, Float> {
        val ratio = if (aspectRatio != null && aspectRatio > 0f) aspectRatio else width / height
        val containerRatio = width / height
        // An area wider than the ratio keeps its width and grows the height; otherwise it keeps
        // the height and grows the width.
        return if (containerRatio >= ratio) width to (width / ratio) else (ratio * height) to height
    }

    /** Horizontal inset of the body area as a fraction of the container width, in [0, 0.5]. */
    fun bodyInsetRatio(aspectRatio: Float): Float {
        // Gives 0 once aspectRatio is at or below 0.42857143 and nears 0.5 as it widens; 0.75
        // gives about 0.214.
        return ((1f - 0.42857143f / aspectRatio) / 2f).coerceIn(0f, 0.5f)
    }
}
