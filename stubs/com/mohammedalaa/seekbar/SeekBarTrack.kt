// Stand-in for com.github.MohammedAlaaMorsi:RangeSeekBar (JitPack only, not served by the registry):
// drawing and value mapping shared by the two seek bar views.
package com.mohammedalaa.seekbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.roundToInt

abstract class SeekBarTrack(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var minValue: Int = 0
        set(value) { field = value; invalidate() }
    var maxValue: Int = 100
        set(value) { field = value; invalidate() }
    var baseColor: Int = Color.LTGRAY
        set(value) { field = value; invalidate() }
    var fillColor: Int = Color.DKGRAY
        set(value) { field = value; invalidate() }
    var circleFillColor: Int = Color.WHITE
        set(value) { field = value; invalidate() }

    protected val density = resources.displayMetrics.density
    protected val thumbRadius = 12f * density
    private val trackHeight = 4f * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    protected val trackStart: Float get() = paddingLeft + thumbRadius
    protected val trackEnd: Float get() = width - paddingRight - thumbRadius

    protected fun clamp(value: Int): Int = value.coerceIn(minValue, maxOf(minValue, maxValue))

    protected fun xOf(value: Int): Float {
        val span = (maxValue - minValue).coerceAtLeast(1)
        return trackStart + (trackEnd - trackStart) * (clamp(value) - minValue) / span
    }

    protected fun valueAt(x: Float): Int {
        val length = (trackEnd - trackStart).coerceAtLeast(1f)
        val fraction = ((x - trackStart) / length).coerceIn(0f, 1f)
        return minValue + (fraction * (maxValue - minValue)).roundToInt()
    }

    protected val isRtl: Boolean get() = layoutDirection == LAYOUT_DIRECTION_RTL

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = (thumbRadius * 2 + paddingTop + paddingBottom).roundToInt()
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(height, heightMeasureSpec)
        )
    }

    /** Draws the base track, the filled part from [fromX] to [toX] and a thumb at each of [thumbs]. */
    protected fun drawTrack(canvas: Canvas, fromX: Float, toX: Float, vararg thumbs: Float) {
        val cy = height / 2f
        paint.color = baseColor
        canvas.drawRoundRect(trackStart, cy - trackHeight / 2, trackEnd, cy + trackHeight / 2, trackHeight, trackHeight, paint)
        paint.color = fillColor
        canvas.drawRoundRect(fromX, cy - trackHeight / 2, toX, cy + trackHeight / 2, trackHeight, trackHeight, paint)
        paint.color = circleFillColor
        thumbs.forEach { canvas.drawCircle(it, cy, thumbRadius, paint) }
    }
}
