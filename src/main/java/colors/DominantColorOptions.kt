package colors

import android.graphics.Color

/** The colour used when no dominant colour can be read from an image. */
enum class DominantColorOptions(private val color: Int) {
    DEFAULT(Color.TRANSPARENT);

    fun defaultColor(): Int = color
}
