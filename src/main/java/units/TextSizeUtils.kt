package units

import androidx.compose.ui.unit.TextUnit

/** Sizes of the Compose typography for classic views. */
object TextSizeUtils {
    /** The size in sp, for TextView.setTextSize(COMPLEX_UNIT_SP, ...), which applies the user's font scale. */
    fun getScaledSize(size: TextUnit): Float = if (size.isSp) size.value else 14f
}
