package app.ui

import android.content.Context
import androidx.compose.ui.graphics.Color
import app.utils.ColorValue
import app.utils.toAndroidColor

/**
 * The Compose color of a theme color value.
 */
fun resolveColor(color: ColorValue, context: Context): Color = Color(color.toAndroidColor(context))
