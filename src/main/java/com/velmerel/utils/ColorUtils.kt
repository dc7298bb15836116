package com.velmerel.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.core.content.ContextCompat
import androidx.palette.graphics.Palette
import app.utils.ColorValue
import app.utils.fromHex
import app.utils.toAndroidColor as androidColorOf
import app.utils.toHexString as hexStringOf

object ColorUtils {

  @JvmStatic
  fun extractImageColors(context: Context, bitmap: Bitmap?): Palette {
    // Callers pass the bitmap they loaded; without one there is nothing to extract from.
    return Palette.Builder(bitmap!!).generate()
  }

  @JvmStatic
  fun formatColor(colorStr: String?): String? {
    var colorFormated: String? = null

    if (colorStr != null) {
      if (colorStr.length == 9) {
        // Moves the last two hex digits to the front, e.g. "#11223344" becomes "#44112233".
        colorFormated = colorStr.substring(0, 1) + colorStr.substring(7, 9) + colorStr.substring(1, 7)
      } else if (colorStr.length == 7) {
        colorFormated = colorStr.substring(0, 1) + colorStr.substring(1, 7)
      }
    }

    // Returns null for null input or any length other than 7 or 9.
    return colorFormated
  }

  @JvmStatic
  fun isDarkColor(color: Int): Boolean {
    // Weighted luminance, giving 0 for white and 1 for black. Mid-grey at 128 gives about 0.498,
    // so it counts as light.
    val darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255
    return darkness >= 0.5
  }

  /** A stored colour string ("#RRGGBB" or alpha-last "#RRGGBBAA"); null reads as transparent. */
  @JvmStatic
  fun parse(color: String?): ColorValue = fromHex(color.orEmpty())

  /** The colour as an Android ARGB int. */
  @JvmStatic
  fun toAndroidColor(color: ColorValue, context: Context): Int = color.androidColorOf(context)

  @JvmStatic
  fun toArgb(color: ColorValue, context: Context): Int = toAndroidColor(color, context)

  @JvmStatic
  fun resolveColor(color: ColorValue, context: Context): Int = toAndroidColor(color, context)

  /** The colour for Compose. */
  @JvmStatic
  fun toColor(color: ColorValue, context: Context): ComposeColor = ComposeColor(toAndroidColor(color, context))

  /** The colour as the upper-case alpha-last hex string it is stored as. */
  @JvmStatic
  fun toHexString(color: ColorValue): String = color.hexStringOf

  @JvmStatic
  fun toHex(color: ColorValue?): String? = color?.hexStringOf

  /** A colour resource resolved against the view's context and theme. */
  @JvmStatic
  fun getColor(view: View, colorRes: Int): Int = ContextCompat.getColor(view.context, colorRes)
}
