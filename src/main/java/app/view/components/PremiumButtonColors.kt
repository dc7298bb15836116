/*
 * Holds the three colors a premium-style button uses: its text color and the two ends of its
 * gradient.
 */
package app.view.components

import androidx.compose.ui.graphics.Color

data class PremiumButtonColors(
    val textColor: Color,
    val startGradient: Color,
    val endGradient: Color
)
