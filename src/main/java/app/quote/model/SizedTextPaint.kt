package app.quote.model

import android.graphics.Paint
import android.text.TextPaint

/** An anti-aliased text paint whose text size is set to [size] pixels. */
class SizedTextPaint(size: Float) : TextPaint(Paint.ANTI_ALIAS_FLAG) {
    init {
        textSize = size
    }
}
