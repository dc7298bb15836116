/*
 * Text view that can outline its glyphs. onDraw first paints the normal fill, then repaints the
 * same text as a stroke in strokeColor. setTextColorAndStroke sets both fields from a theme,
 * switching the fill to a fixed resource colour whenever an outline is drawn, then invalidates to
 * redraw.
 */
package com.velmerel.utils.customviews

import app.utils.toAndroidColor as toColorInt
import app.model.IntensityLevel as Stroke
import com.velmerel.model.Theme
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import res.R

class TextViewStroke(
    context: Context,
    attrs: AttributeSet?
) : AppCompatTextView(context, attrs) {

    var strokeColor = 0
    var strokeSize = 0f

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Zero means no outline, so only the normal fill pass runs.
        if (strokeSize == 0f) {
            return
        }

        // Draw the outline on top of the already drawn fill
        paint.style = Paint.Style.STROKE
        // The width scales with text size: 40px text at the medium factor 0.025 gives a 1px
        // outline.
        paint.strokeWidth = paint.textSize * strokeSize
        val mTextColor = paint.color
        setTextColor(strokeColor)
        super.onDraw(canvas)
        // Restores the fill colour and style so the next draw starts from the normal state.
        setTextColor(mTextColor)
        paint.style = Paint.Style.FILL
    }

    fun setTextColorAndStroke(theme: Theme) {
        strokeSize = when (theme.stroke) {
            Stroke.none -> 0f
            Stroke.small -> 0.01f
            Stroke.medium -> 0.025f
            Stroke.large -> 0.05f
        }
        if (theme.stroke != Stroke.none) {
            setTextColor(ContextCompat.getColor(context, R.color.stroke_text_fill))
        } else {
            setTextColor(theme.colorValue.toColorInt(context))
        }
        strokeColor = theme.colorValue.toColorInt(context)
        invalidate()
    }
}
