package advent

import androidx.compose.ui.geometry.Offset

class CardBorder(
    val width: Float,
    val offset: Offset,
) {
    /** The scale this border applies, read by the spark and portal drawing: its width. */
    val scale: Float get() = width

    companion object {
        /**
         * This one shared instance has width 1f and is reused wherever the default is taken.
         */
        val Default = CardBorder(width = 1f, offset = Offset.Zero)
    }
}
