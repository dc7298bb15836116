/*
 * Holds the secondary button's colours; the disabled content colour defaults to contentColor at
 * alpha 0.2.
 */
package app.view.components

import androidx.compose.ui.graphics.Color

data class SecondaryButtonColors(
    val containerColor: Color = Color.LightGray,
    val contentColor: Color,
    val contentColorDisabled: Color = contentColor.copy(alpha = 0.2f),
)
