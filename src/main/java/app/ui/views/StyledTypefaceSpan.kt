package app.ui.views

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

/**
 * A span that applies a typeface and fakes the bold/italic style bits of the
 * current paint that the new typeface lacks.
 */
class StyledTypefaceSpan(
    family: String?,
    private val newType: Typeface
) : TypefaceSpan(family) {

    override fun updateDrawState(ds: TextPaint) {
        // Applied on both measure and draw so measured widths match the drawn text.
        apply(ds, newType)
    }

    override fun updateMeasureState(paint: TextPaint) {
        apply(paint, newType)
    }

    companion object {
        private fun apply(paint: Paint, tf: Typeface) {
            val oldStyle = paint.typeface?.style ?: 0
            val desiredStyle = tf.style
            // Bits the old style had that the new typeface lacks, e.g. old BOLD_ITALIC (3) and new
            // ITALIC (2) leaves BOLD (1).
            val missingStyles = oldStyle and desiredStyle.inv()

            // Synthesize missing styles so they are preserved
            if (missingStyles and Typeface.BOLD != 0) {
                paint.isFakeBoldText = true
            }
            if (missingStyles and Typeface.ITALIC != 0) {
                // A negative skew slants glyphs rightward to imitate italic.
                paint.textSkewX = -0.25f
            }

            // Apply the target typeface
            paint.typeface = tf
        }
    }
}
