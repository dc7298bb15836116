package common

import android.graphics.Bitmap
import androidx.palette.graphics.Palette

/** Reads colours out of a bitmap with androidx Palette. */
class PaletteBuilder private constructor(private val bitmap: Bitmap) {

    fun dominantColor(defaultColor: Int): Int = Palette.from(bitmap).generate().getDominantColor(defaultColor)

    companion object {
        fun from(bitmap: Bitmap): PaletteBuilder = PaletteBuilder(bitmap)
    }
}
