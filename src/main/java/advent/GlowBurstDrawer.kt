/*
 * Draws one frame, at time t, of a glowing star flying along a curved path from start to end. The
 * frame has a fading trail, particles released along the way, and a halo and sparkle at the head.
 * drawFadeOut instead pops a sparkle in at the start point. Nothing changes between calls, so the
 * caller steps t from frame to frame. Blurred dots and the rotated head go through the native
 * canvas, while halos, particle cores and pulses go through DrawScope with the given blend mode.
 */
package advent

import android.graphics.BlurMaskFilter
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.AndroidPath
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin

internal class GlowBurstDrawer(
    private val scope: DrawScope,
    private val start: Offset,
    private val end: Offset,
    private val color: Color,
    private val blendMode: BlendMode,
) {
    private val density = scope.density
    /**
     * Base sparkle size in pixels: 18 × density.
     */
    private val unit = SPARKLE_SCALE * density
    private val maxRadius = 60f * density

    /**
     * Softens the edges of everything drawn through createPaint; the DrawScope calls do not use
     * it.
     */
    private val glowFilter = BlurMaskFilter(3f * density, BlurMaskFilter.Blur.NORMAL)

    /**
     * Overshoots before settling at 1. At t = 0 it gives 1 − 2.7 + 1.7 = 0; at t = 0.5 it gives 1
     * − 0.3375 + 0.425 = 1.0875; at t = 1 it gives 1.
     */
    private fun easeOutBack(t: Double): Double {
        val c1 = 1.7
        val c3 = c1 + 1.0
        val tt = t - 1.0
        return 1.0 + c3 * tt.pow(3) + c1 * tt.pow(2)
    }

    // Quadratic Bezier from start to end, control point offset sideways
    private fun bezierPoint(t: Double): Offset {
        // The control point moves 15 % along x, shifts sideways by 45 % of the vertical distance,
        // and sits 35 % down. From (0,0) to (100,200) it is (−75, 70), so at t = 0.5 the curve
        // passes (−12.5, 85).
        val cp = Offset(
            start.x + (end.x - start.x) * 0.15f - (end.y - start.y) * 0.45f,
            start.y + (end.y - start.y) * 0.35f,
        )
        val tf = t.toFloat()
        val inv = 1f - tf
        return Offset(
            inv * inv * start.x + 2f * inv * tf * cp.x + tf * tf * end.x,
            inv * inv * start.y + 2f * inv * tf * cp.y + tf * tf * end.y,
        )
    }

    private fun drawDot(center: Offset, size: Float, color: Color) {
        scope.drawContext.canvas.nativeCanvas.drawCircle(
            center.x, center.y, size, createPaint(color)
        )
    }

    /**
     * Builds a new Paint for each dot. BlendMode.Plus maps to PorterDuff ADD, because the native
     * Paint has no Compose blend mode; any other mode draws with the default blending.
     */
    private fun createPaint(color: Color): Paint {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = color.toArgb()
        paint.maskFilter = glowFilter
        if (blendMode == BlendMode.Plus) {
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.ADD)
        }
        return paint
    }

    private fun drawRotatedShape(center: Offset, size: Float, angle: Float, color: Color) {
        val canvas = scope.drawContext.canvas.nativeCanvas
        canvas.save()
        canvas.translate(center.x, center.y)
        canvas.rotate(angle)
        val shape = createShape(size)
        // The native canvas needs the underlying android.graphics.Path, so any other path type
        // throws.
        if (shape !is AndroidPath) {
            throw UnsupportedOperationException("Unable to obtain android.graphics.Path")
        }
        canvas.drawPath(shape.internalPath, createPaint(color))
        canvas.restore()
    }

    private fun createShape(size: Float) = sparklePath(
        center = Offset.Zero,
        outer = size / 2,
        innerRatio = 0.28f,
    )

    private fun drawPulse(center: Offset, size: Float, angleDeg: Float, alpha: Float) {
        scope.translate(center.x, center.y) {
            rotate(angleDeg, pivot = Offset.Zero) {
                val outerShape = createShape(size)
                drawPath(outerShape, color.copy(alpha = alpha), blendMode = blendMode)
                val innerShape = createShape(size * 0.55f)
                drawPath(innerShape, Color.White.copy(alpha = alpha), blendMode = blendMode)
                drawCircle(Color.White.copy(alpha = alpha), 0.09f * size, Offset.Zero, blendMode = blendMode)
            }
        }
    }

    fun drawAnimation(t: Double) {
        // Draws nothing outside 0 < t < 1.45. The head and trail stop at t = 1, and the extra time
        // lets the last particles finish.
        if (t <= 0 || t >= 1.45) return
        val emitting = t < 1.0
        val bezierT = easeInOutCubic(min(t, 1.0))
        val dotPos = bezierPoint(bezierT)
        // Stays at 0 until t = 0.82 and reaches 1 at t = 1. At t = 0.91, bubble is 0.5 and the
        // head shrinks to 0.8 × unit.
        val bubble = ((t - 0.82) / 0.18).coerceAtLeast(0.0).toFloat()
        val dotSize = unit * (1f - 0.4f * bubble.coerceAtMost(1f))
        val angle = (90.0 * t).toFloat()

        if (emitting) {
            // 28 dots sampled back along the curve, up to 0.32 of the curve parameter behind the
            // head. At f = 0.5, alpha weight a ≈ 0.29.
            val trailSteps = 28
            for (i in 0..<trailSteps) {
                val f = i / trailSteps.toDouble()
                val pt = bezierPoint((bezierT - f * 0.32).coerceAtLeast(0.0))
                val a = (1.0 - f).pow(1.8).toFloat()
                drawDot(pt, density * 4f * (0.3f + 0.7f * a), color.copy(alpha = 0.45f * a))
            }
        }

        val burstCount = 46
        // Particle i launches at t = i / 46 × 0.9 from the head's eased position at that moment.
        // Its direction and distance come from index-seeded hashes, so each frame agrees. A drift
        // of 26dp × p² adds a downward fall.
        fun position(i: Int, p: Double): Offset {
            val delay = (i.toDouble() / burstCount) * 0.9
            val origin = bezierPoint(easeInOutCubic(delay))
            val angle = 2.0 * PI * HashNoise.instance.fractionalHash(i * 3.7)
            val dist = (10.0 + 22.0 * HashNoise.instance.fractionalHash(i * 5.1)) * density
            return Offset(
                origin.x + (dist * cos(angle) * p).toFloat(),
                origin.y + (dist * sin(angle) * p + density * 26.0 * p * p).toFloat(),
            )
        }
        fun alpha(i: Double, p: Double) = ((1.0 - p) * (0.6 + 0.4 * sin(12.0 * p + i))).toFloat()
        fun diameter(i: Int, p: Double) = ((0.8 + 1.6 * HashNoise.instance.fractionalHash(i * 7.3)) *
            (1.0 - 0.5 * p)).toFloat() * density

        // Each particle lives for 0.45 of t; particle 23 launches at 0.45 and is at p = 0.5 when t
        // = 0.675. The colored blurred dots are drawn here, under the head, and the white cores
        // are drawn after it.
        for (i in 0..<burstCount) {
            val p = (t - i.toDouble() / burstCount * 0.9) / BURST_RANGE
            if (p <= 0.0 || p >= 1.0) continue
            drawDot(position(i, p), diameter(i, p) * 2, color.copy(alpha = alpha(i.toDouble(), p) * 0.7f))
        }

        if (emitting) drawRotatedShape(
            center = dotPos,
            size = dotSize * 1.5f,
            angle = angle,
            color = color.copy(alpha = 1f - 0.6f * bubble),
        )
        for (i in 0..<burstCount) {
            val p = (t - i.toDouble() / burstCount * 0.9) / BURST_RANGE
            if (p <= 0.0 || p >= 1.0) continue
            val dot = position(i, p)
            drawGlow(Color.White.copy(alpha = alpha(i.toDouble(), p)), diameter(i, p) * 0.6f, dot)
        }
        if (emitting) {
            drawHalo(dotPos, maxRadius / 2 * (1f + 0.8f * bubble), 0.5f + 0.5f * bubble.coerceAtMost(1f))
            drawPulse(dotPos, dotSize, angle, 1f - 0.6f * bubble.coerceAtMost(1f))
        }
    }

    private fun drawHalo(center: Offset, radius: Float, alpha: Float) {
        if (radius <= 0) return
        scope.drawCircle(
            Brush.radialGradient(
                listOf(color.copy(alpha = 0.6f * alpha), color.copy(alpha = 0.0f)),
                radius = radius,
                center = center,
            ),
            radius,
            center,
            blendMode = blendMode
        )
    }

    private fun drawGlow(color: Color, size: Float, center: Offset) {
        scope.drawCircle(
            color, size, center,
            blendMode = blendMode
        )
    }

    fun drawFadeOut(t: Double) {
        if (t <= 0) return
        // pop reaches 1 at t = 0.6. At t = 0.3, pop is 0.5, so the radius is unit × 1.0875 and the
        // rotation is −20°.
        val pop = min(t / FADE_OUT_RANGE, 1.0)
        val r = unit * easeOutBack(pop).toFloat()
        val angle = -40.0 * (1.0 - pop)
        drawRotatedShape(start, r * 1.5f, angle = angle.toFloat(), color.copy(alpha = pop.toFloat()))
        drawHalo(start, maxRadius / 2 * pop.toFloat(), alpha = 0.5f * pop.toFloat())
        drawPulse(start, r, angleDeg = angle.toFloat(), alpha = pop.toFloat())
    }

    companion object {
        private const val SPARKLE_SCALE = 18f
        private const val BURST_RANGE = 0.45
        private const val FADE_OUT_RANGE = 0.6
    }
}
