/*
 * Holds the primary button's content, container and disabled-container colours.
 */
package app.view.components

import androidx.compose.ui.graphics.Color

data class PrimaryButtonColors(
    val contentColor: Color,
    val containerColor: Color,
    val disabledContainerColor: Color,
)
