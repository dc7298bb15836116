package com.velmerel.utils

import android.content.Context
import app.utils.ColorValue
import app.utils.toAndroidColor

/** Turns a theme colour (hex, computed or resource) into an Android colour int. */
object ColorResolver {
    fun resolve(colorValue: ColorValue, context: Context): Int = colorValue.toAndroidColor(context)

    // The tint of the main action icons, which follow the theme's text colour.
    fun resolveMainAction(colorValue: ColorValue, context: Context): Int = resolve(colorValue, context)
}
