package colorutils

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance

/** True for a colour bright enough that dark content (text, system bar icons) reads on it. */
fun isLightColor(color: Color): Boolean = color.luminance() > 0.5f
