package colors

import android.graphics.Color

/** Colours of the home-screen widget views. */
object WidgetColors {
    /** Behind the quote image: clear, so a transparent theme shows the home screen through it. */
    fun background(): Int = Color.TRANSPARENT
}
