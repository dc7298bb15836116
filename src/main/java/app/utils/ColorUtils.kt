/*
 * Converts between the ColorValue forms and the hex strings and integer colors used elsewhere.
 * Strings read by fromHex and produced by toHexString carry alpha last ("#RRGGBBAA"), while
 * toAndroidColor reorders them to the alpha-first form that Color.parseColor reads.
 */
package app.utils

import android.content.Context
import android.graphics.Color
import java.util.Locale

fun ColorValue.Companion.defaultWhite(): ColorValue = ColorValue.Hex("#FFFFFFFF")

/**
 * A 9-character input is split after its first seven characters, so "#FF000080" becomes
 * Serialized("#FF0000", "80"); any length other than 7 or 9 yields transparent black.
 */
fun fromHex(color: String): ColorValue {
    return when {
        color.length == 7 -> ColorValue.Hex(color)

        color.length == 9 -> {
            val rgb = color.substring(0, 7)
            val alpha = color.substring(7, 9)
            ColorValue.Serialized(rgb, alpha)
        }

        else -> ColorValue.Hex("#00000000")
    }
}

/**
 * Computed ints are formatted as eight hex digits, alpha first, then reordered: 0x80FF0000 gives
 * "#80ff0000", then "#FF000080".
 */
val ColorValue.toHexString: String
    get() =
        when (this) {
            is ColorValue.Hex -> toAlphaLast().uppercase()
            is ColorValue.Serialized -> toAlphaLast().uppercase()
            is ColorValue.Computed -> ("#" + String.format(Locale.ROOT, "%08x", color)).toHexValue().toHexString
            else -> throw IllegalArgumentException("Cannot serialize " + javaClass.simpleName + " into string")
        }

fun ColorValue.toAndroidColor(context: Context): Int =
    when (this) {
        is ColorValue.Computed -> color.toInt()
        is ColorValue.Hex -> Color.parseColor(color)
        is ColorValue.Serialized -> Color.parseColor(toAlphaFirst())
    }

fun ColorValue.toLongColor(context: Context): Long {
    return androidx.compose.ui.graphics.Color(this.toAndroidColor(context)).value.toLong()
}

fun String.toHexValue(): ColorValue.Hex = ColorValue.Hex(this)
