package app.ui

import android.graphics.Color

/** Shadow settings shared by the quote text paints. */
object ShadowDefaults {
    /** The color of the empty shadow layer of text drawn without a shadow. */
    fun noShadowColor(): Int = Color.TRANSPARENT
}
