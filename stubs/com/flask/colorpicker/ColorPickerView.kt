// Stand-in for com.github.QuadFlask:colorpicker (JitPack only, not served by the registry):
// an HSV colour wheel (hue around, saturation outwards), drawn at the colour's value (brightness); lifting the finger
// selects the colour. The LightnessSlider its app:lightnessSliderView attribute names sets that value.
package com.flask.colorpicker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ComposeShader
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.flask.colorpicker.slider.LightnessSlider
import com.velmerel.facts.R
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

class ColorPickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private val listeners = mutableListOf<OnColorSelectedListener>()
    private val wheelPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val markerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2f * resources.displayMetrics.density
        color = Color.WHITE
    }
    private val shadePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK }
    private var lightnessSlider: LightnessSlider? = null
    private val hsv = floatArrayOf(0f, 0f, 1f)
    private var alphaValue = 0xFF

    /** The colour under the marker. */
    val selectedColor: Int get() = Color.HSVToColor(alphaValue, hsv)

    fun setInitialColor(color: Int, updateViews: Boolean) {
        Color.colorToHSV(color, hsv)
        alphaValue = Color.alpha(color)
        invalidate()
    }

    /** The colour at full brightness: the bright end of the lightness slider. */
    val brightestColor: Int get() = Color.HSVToColor(floatArrayOf(hsv[0], hsv[1], 1f))

    /** The value (brightness) of the colour. */
    val lightness: Float get() = hsv[2]

    /** Sets the value (brightness) of the colour, as the lightness slider does. */
    fun setLightness(lightness: Float) {
        hsv[2] = lightness.coerceIn(0f, 1f)
        invalidate()
    }

    fun addOnColorSelectedListener(listener: OnColorSelectedListener) {
        listeners += listener
    }

    /** The id of the LightnessSlider the layout names (app:lightnessSliderView), or 0. */
    private val lightnessSliderId = context.obtainStyledAttributes(attrs, R.styleable.ColorPickerView).run {
        getResourceId(R.styleable.ColorPickerView_lightnessSliderView, 0).also { recycle() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (lightnessSliderId != 0)
            lightnessSlider = rootView.findViewById<LightnessSlider>(lightnessSliderId)?.also { it.setColorPicker(this) }
    }

    private val radius: Float get() = min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom) / 2f
    private val cx: Float get() = paddingLeft + (width - paddingLeft - paddingRight) / 2f
    private val cy: Float get() = paddingTop + (height - paddingTop - paddingBottom) / 2f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = (240 * resources.displayMetrics.density).toInt()
        val w = resolveSize(size, widthMeasureSpec)
        val h = resolveSize(size, heightMeasureSpec)
        setMeasuredDimension(w, h)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (radius <= 0f) return
        val hues = IntArray(7) { Color.HSVToColor(floatArrayOf((360f - it * 60f) % 360f, 1f, 1f)) }
        val sweep = SweepGradient(cx, cy, hues, null)
        val radial = RadialGradient(cx, cy, radius, Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP)
        wheelPaint.shader = ComposeShader(sweep, radial, PorterDuff.Mode.SRC_OVER)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (radius <= 0f) return
        canvas.drawCircle(cx, cy, radius, wheelPaint)
        // Black over the wheel, as opaque as the colour is dark, scales each colour to the value it will give.
        shadePaint.alpha = ((1f - hsv[2]) * 255).roundToInt()
        canvas.drawCircle(cx, cy, radius, shadePaint)
        // The hue angle runs counter-clockwise from the right, as the sweep gradient is drawn.
        val angle = Math.toRadians(-hsv[0].toDouble())
        val distance = hsv[1] * radius
        canvas.drawCircle(
            cx + (cos(angle) * distance).toFloat(),
            cy + (sin(angle) * distance).toFloat(),
            8f * resources.displayMetrics.density,
            markerPaint
        )
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || radius <= 0f) return false
        val dx = event.x - cx
        val dy = event.y - cy
        val hue = ((Math.toDegrees(atan2(-dy, dx).toDouble()) + 360.0) % 360.0).toFloat()
        hsv[0] = hue
        hsv[1] = (hypot(dx, dy) / radius).coerceIn(0f, 1f)
        invalidate()
        lightnessSlider?.invalidate()
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            val color = selectedColor
            listeners.forEach { it.onColorSelected(color) }
        }
        return true
    }
}
