/*
 * Colors for an action label, where the disabled content color defaults to the content color at
 * 0.2 alpha.
 */
package app.view.components

import androidx.compose.ui.graphics.Color

data class ActionLabelColors(
    val containerColor: Color,
    val contentColor: Color,
    val contentColorDisabled: Color = contentColor.copy(alpha = 0.2f)
)
