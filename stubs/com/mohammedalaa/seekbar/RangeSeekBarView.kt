// Stand-in for com.github.MohammedAlaaMorsi:RangeSeekBar (JitPack only, not served by the registry):
// a seek bar with one value between minValue and maxValue, dragged by its thumb.
package com.mohammedalaa.seekbar

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent

class RangeSeekBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : SeekBarTrack(context, attrs) {

    private var listener: OnRangeSeekBarChangeListener? = null

    var currentValue: Int = 0
        set(value) {
            field = clamp(value)
            invalidate()
        }

    fun setOnRangeSeekBarViewChangeListener(listener: OnRangeSeekBarChangeListener?) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val x = xOf(currentValue)
        drawTrack(canvas, trackStart, x, x)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                listener?.onStartTrackingTouch(this, currentValue)
                moveTo(event.x)
            }
            MotionEvent.ACTION_MOVE -> moveTo(event.x)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                moveTo(event.x)
                listener?.onStopTrackingTouch(this, currentValue)
            }
        }
        return true
    }

    private fun moveTo(x: Float) {
        val value = valueAt(x)
        if (value != currentValue) {
            currentValue = value
            listener?.onProgressChanged(this, currentValue, isRtl)
        }
    }
}
