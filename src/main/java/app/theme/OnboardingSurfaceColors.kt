/*
 * Pairs a background and a border colour, compared by value.
 */
package app.theme

import androidx.compose.ui.graphics.Color

data class OnboardingSurfaceColors(
    val background: Color,
    val border: Color
)
