/*
 * Converts a stored alignment choice into three UI alignment types: a Compose box Alignment, a
 * Compose TextAlign and a platform Layout.Alignment.
 */
package app.model

import android.content.Context
import android.text.Layout
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.style.TextAlign

enum class TextAlignment {
    natural,
    left,
    center,
    right;

    /**
     * natural shares left's result here and in each mapping below, so both start-align.
     */
    fun toFontStyle(): Alignment {
        return when(this) {
            left -> Alignment.CenterStart
            center -> Alignment.Center
            right -> Alignment.CenterEnd
            else -> Alignment.CenterStart
        }
    }

    /**
     * Returns the Compose TextAlign; textAlign reads through this getter.
     */
    val iconRes: TextAlign
        get() = when(this) {
            left -> TextAlign.Start
            center -> TextAlign.Center
            right -> TextAlign.End
            else -> TextAlign.Start
        }

    /** The Compose alignment of the text. */
    val textAlign: TextAlign
        get() = iconRes

    /**
     * ALIGN_NORMAL and ALIGN_OPPOSITE follow text direction, so left and right swap sides in
     * right-to-left text.
     */
    fun toLayoutAlignment(context: Context): Layout.Alignment {
        return when(this) {
            left -> Layout.Alignment.ALIGN_NORMAL
            center -> Layout.Alignment.ALIGN_CENTER
            right -> Layout.Alignment.ALIGN_OPPOSITE
            else -> Layout.Alignment.ALIGN_NORMAL
        }
    }
}
