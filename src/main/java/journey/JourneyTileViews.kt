/*
 * Draws an isometric tile as a rounded diamond top face over a body outline that is deepened by
 * `depth`, set on a diamond pad that can be dotted. `IsoTile` picks colours from the selected and
 * hovered states and wiggles the tile with an under-damped spring. When loading, it hides the icon
 * and overlays a shimmer band clipped to the diamond. The shimmer composables read
 * `rememberAnimationClock`, so each clock update redraws them. `sidePath` and the shimmer both
 * reuse `diamondPath`, so the top face, body and clip share one shape.
 */
package journey

import androidx.annotation.DrawableRes
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import kotlin.math.PI
import kotlin.math.sqrt

@Composable
internal fun IsoTile(
    @DrawableRes icon: Int,
    selected: Boolean,
    hovered: Boolean,
    width: Dp,
    height: Dp,
    depth: Dp,
    modifier: Modifier = Modifier,
    wiggling: Boolean = false,
    loading: Boolean = false,
    showIcon: Boolean = true
) {
    val colors = AppTheme.colors
    val active = selected || hovered
    val topBase = if (selected) colors.onPrimary else colors.surface
    val edge = if (active) colors.primary else colors.surfaceVariant
    val iconTint = if (active) colors.primary else colors.outlineVariant
    val shadow = colors.surface

    // With damping 0.35 the rotation overshoots 3.5 degrees and swings back before settling, which
    // gives the wiggle. The stiffness is (2π/0.3)² ≈ 438.6.
    val rotation by animateFloatAsState(
        targetValue = if (wiggling) 3.5f else 0f,
        animationSpec = spring(dampingRatio = 0.35f, stiffness = stiffnessForPeriod(0.3f)),
        label = "journeyTileWiggle"
    )

    Box(modifier = modifier.size(width, height), contentAlignment = Alignment.Center) {
        val padColor = if (active) colors.primaryContainer else colors.surfaceContainer
        // The pad is placed first in the Box, so it sits behind the tile. It is 10% larger and
        // pushed down by the depth plus 8dp so it shows below the body.
        IsoDotPad(
            selected = active,
            color = padColor,
            modifier = Modifier
                .size(width * 1.1f, height * 1.1f)
                .offset(y = depth + 8.dp)
        )
        Box(
            modifier = Modifier
                .size(width, height)
                .graphicsLayer { rotationZ = rotation }
                .drawBehind {
                    val strokePx = 2.dp.toPx()
                    val depthPx = depth.toPx()
                    // The height is grown by the depth because `sidePath` subtracts it again, so
                    // the body's top face lines up exactly with `diamondPath(size)`.
                    val side = sidePath(Size(size.width, size.height + depthPx), depthPx)
                    translate(left = 0f, top = 0f) {
                        // Drawing order matters: body fill and stroke, then edge lines, then the
                        // top face last so it covers the body's upper half and its outline.
                        drawPath(side, shadow)
                        drawPath(side, edge, style = Stroke(strokePx))
                        drawEdgeLines(size, depthPx, edge, strokePx * 0.8f)
                        val top = diamondPath(size)
                        drawPath(top, topBase)
                        drawPath(top, edge, style = Stroke(strokePx))
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            if (showIcon && !loading) {
                // The modifiers apply rotation first and then the vertical squash, the same order
                // as in `diamondPath`, so the icon lies flat on the top face.
                Icon(
                    painter = painterResource(icon),
                    contentDescription = null,
                    modifier = Modifier
                        .size(26.dp)
                        .offset(y = (-2).dp)
                        .graphicsLayer { scaleY = height / width }
                        .graphicsLayer { rotationZ = 45f },
                    tint = iconTint
                )
            }
        }
        // The shimmer is a sibling drawn after the tile, so it overlays it but does not take the
        // wiggle rotation.
        if (loading) {
            IsoShimmerSweep(Modifier.size(width, height))
        }
    }
}

@Composable
internal fun IsoShimmerSweep(modifier: Modifier = Modifier) {
    val time = rememberAnimationClock()
    Canvas(modifier = modifier) {
        // Runs one sweep: t goes from 0 at 0.12s to 1 at 0.82s, so at 0.47s t = 0.5. After that t
        // stays at 1 and nothing is drawn.
        val t = ((time - 0.12f) / 0.70f).coerceIn(0f, 1f)
        drawShimmerBand(size.width, size.height, t, alpha = 0.75f)
    }
}

@Composable
internal fun IsoShimmerLoop(modifier: Modifier = Modifier) {
    val time = rememberAnimationClock()
    Canvas(modifier = modifier) {
        // Repeats every 2.4s: a 0.9s sweep and then 1.5s with no band. At 3.0s the time mod 2.4 is
        // 0.6, so t ≈ 0.667.
        val t = ((time % 2.4f) / 0.90f).coerceIn(0f, 1f)
        drawShimmerBand(size.width, size.height, t, alpha = 0.70f)
    }
}

/** Seconds elapsed since the first frame, updated at most about 30 times per second. */
@Composable
fun rememberAnimationClock(): Float {
    var clock by remember { mutableFloatStateOf(0f) }
    LaunchedEffect(Unit) {
        // The first frame's time is the zero point of the clock.
        val start = withFrameNanos { it }
        var lastFrame = 0L
        while (true) {
            withFrameNanos { now ->
                if (now - lastFrame >= 33_000_000L) {
                    lastFrame = now
                    clock = (now - start) / 1e9f
                }
            }
        }
    }
    return clock
}

/** Spring stiffness (unit mass) that oscillates with the given period in seconds. */
fun stiffnessForPeriod(period: Float): Float {
    // For a unit mass, ω = √k and period = 2π/ω, so k = (2π/period)².
    val angular = 2 * PI / period
    return (angular * angular).toFloat()
}

/** Rounded square rotated by 45 degrees and squashed to fill [size]. */
fun diamondPath(size: Size, cornerFraction: Float = 0.32f): Path {
    // A square of side w/√2 has a diagonal of w, so once rotated its tips span the full width. For
    // w = 100, side ≈ 70.7 and radius ≈ 22.6.
    val side = size.width / sqrt(2f)
    val radius = cornerFraction * side
    val path = Path()
    path.addRoundRect(RoundRect(Rect(-side / 2, -side / 2, side / 2, side / 2), radius, radius))
    // Points get the last call first: rotate 45°, squash y by height/width, then move to the
    // centre.
    val matrix = Matrix()
    matrix.translate(size.width / 2, size.height / 2)
    matrix.scale(1f, size.height / size.width)
    matrix.rotateZ(45f)
    path.transform(matrix)
    return path
}

/** Outline of the tile's body: top face, bottom face shifted by [depth] and the walls between them. */
fun sidePath(size: Size, depth: Float, cornerFraction: Float = 0.32f): Path {
    val faceSize = Size(size.width, size.height - depth)
    val top = diamondPath(faceSize, cornerFraction)
    val bottom = diamondPath(faceSize, cornerFraction)
    val shift = Matrix()
    shift.translate(0f, depth)
    bottom.transform(shift)
    // Horizontal inset of the rounded left and right tips of the diamond
    val inset = size.width / sqrt(2f) * cornerFraction * (sqrt(2f) - 1f) + 0.5f
    val walls = Path()
    // Spans from the tip height of the top face down by the depth, joining the side tips of the
    // top and bottom faces into walls.
    walls.addRect(Rect(inset, faceSize.height / 2, size.width - inset, faceSize.height / 2 + depth))
    val result = Path()
    result.op(top, bottom, PathOperation.Union)
    result.op(result, walls, PathOperation.Union)
    return result
}

private fun DrawScope.drawShimmerBand(
    width: Float,
    height: Float,
    progress: Float,
    alpha: Float
) {
    // At the clamped ends the band is fully off the tile, so drawing is skipped.
    if (progress <= 0f || progress >= 1f) return
    val band = 0.34f * width
    // x is measured from the centre. Progress 0 puts the band's left edge at −band, and progress 1
    // puts it at w + band, both outside the tile.
    val x = -width / 2f - band + (width + band * 2f) * progress
    // The band is much taller than the tile so that, after the −30° tilt around its own centre, it
    // still crosses the whole diamond.
    val bandHeight = 2.4f * height
    clipPath(diamondPath(size)) {
        rotate(-30f, pivot = Offset(size.width / 2f + x + band / 2f, size.height / 2f)) {
            val brush = Brush.horizontalGradient(
                colors = listOf(Color.Transparent, Color.White.copy(alpha = alpha), Color.Transparent),
                startX = size.width / 2f + x,
                endX = size.width / 2f + x + band
            )
            drawRect(
                brush = brush,
                topLeft = Offset(size.width / 2f + x, size.height / 2f - bandHeight / 2f),
                size = Size(band, bandHeight),
                blendMode = BlendMode.Screen
            )
        }
    }
}

private fun DrawScope.drawEdgeLines(
    tileSize: Size,
    depth: Float,
    color: Color,
    strokeWidth: Float
) {
    // x = 0.225w and y = 0.725h lie on the lower edges of the unrounded diamond. Each line drops
    // from there by the depth to draw a vertical corner of the body.
    val y = tileSize.height / 2 + tileSize.height / 2 * 0.45f
    listOf(tileSize.width / 2 * 0.45f, tileSize.width - tileSize.width / 2 * 0.45f).forEach {
        drawLine(
            color = color,
            start = Offset(it, y),
            end = Offset(it, y + depth),
            strokeWidth = strokeWidth,
            cap = StrokeCap.Round
        )
    }
}

@Composable
internal fun IsoDotPad(
    selected: Boolean,
    color: Color,
    modifier: Modifier = Modifier
) {
    val dotColor = AppTheme.colors.primary
    Canvas(modifier = modifier) {
        val top = diamondPath(size)
        drawPath(top, color)
        if (selected) {
            clipPath(top) {
                val rowGap = 12.dp.toPx()
                val dotSize = 3.6.dp.toPx()
                val inset = 2.dp.toPx()
                var row = inset
                var i = 0
                // Makes a staggered grid clipped to the diamond: rows are 6.6dp apart, and dots
                // are 12dp apart in each row. Odd rows are shifted by 6dp.
                while (row < size.height) {
                    var col = if (i % 2 == 0) 2.dp.toPx() else 2.dp.toPx() + rowGap / 2f
                    while (col < size.width) {
                        drawRect(dotColor, topLeft = Offset(col, row), size = Size(dotSize, dotSize))
                        col += rowGap
                    }
                    row += 0.55f * rowGap
                    i++
                }
            }
        }
    }
}
