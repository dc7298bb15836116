// Stand-in for com.github.MohammedAlaaMorsi:RangeSeekBar (JitPack only, not served by the registry):
// a seek bar with a lower and an upper value; a touch moves the nearer thumb.
package com.mohammedalaa.seekbar

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import kotlin.math.abs

class DoubleValueSeekBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : SeekBarTrack(context, attrs) {

    private var listener: OnDoubleValueSeekBarChangeListener? = null
    private var draggingMin = true

    var currentMinValue: Int = 0
        set(value) {
            field = clamp(value).coerceAtMost(currentMaxValue)
            invalidate()
        }

    var currentMaxValue: Int = 100
        set(value) {
            field = clamp(value).coerceAtLeast(currentMinValue)
            invalidate()
        }

    fun setOnRangeSeekBarViewChangeListener(listener: OnDoubleValueSeekBarChangeListener?) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val minX = xOf(currentMinValue)
        val maxX = xOf(currentMaxValue)
        drawTrack(canvas, minX, maxX, minX, maxX)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                draggingMin = abs(event.x - xOf(currentMinValue)) <= abs(event.x - xOf(currentMaxValue))
                listener?.onStartTrackingTouch(this, currentMinValue, currentMaxValue)
                moveTo(event.x)
            }
            MotionEvent.ACTION_MOVE -> moveTo(event.x)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                moveTo(event.x)
                listener?.onStopTrackingTouch(this, currentMinValue, currentMaxValue)
            }
        }
        return true
    }

    private fun moveTo(x: Float) {
        val value = valueAt(x)
        val before = currentMinValue to currentMaxValue
        if (draggingMin) currentMinValue = value else currentMaxValue = value
        if (before != (currentMinValue to currentMaxValue)) {
            listener?.onValueChanged(this, currentMinValue, currentMaxValue, isRtl)
        }
    }
}
