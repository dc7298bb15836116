// Stand-in for com.github.QuadFlask:colorpicker (JitPack only, not served by the registry):
// a bar from black to the colour at full brightness that sets the brightness of the attached ColorPickerView.
package com.flask.colorpicker.slider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.flask.colorpicker.ColorPickerView

class LightnessSlider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val handlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private var colorPicker: ColorPickerView? = null
    private var lightness = 1f

    fun setColorPicker(colorPicker: ColorPickerView?) {
        this.colorPicker = colorPicker
        lightness = colorPicker?.lightness ?: 1f
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = (24 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val end = colorPicker?.brightestColor ?: Color.WHITE
        barPaint.shader = LinearGradient(0f, 0f, width.toFloat(), 0f, Color.BLACK, end, Shader.TileMode.CLAMP)
        canvas.drawRect(0f, height / 4f, width.toFloat(), height * 3 / 4f, barPaint)
        canvas.drawCircle(lightness * width, height / 2f, height / 2f, handlePaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || width == 0) return false
        lightness = (event.x / width).coerceIn(0f, 1f)
        colorPicker?.setLightness(lightness)
        invalidate()
        return true
    }
}
