/*
 * Holds a text field's colors and animates background and border between their normal and selected
 * values as focus changes, both through colorAnimationSpec.
 */
package app.view.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

internal data class TextFieldColors(
    val borderColor: Color,
    val borderColorSelected: Color,
    val backgroundColor: Color,
    val backgroundColorSelected: Color,
    val placeholderColor: Color,
    val contentColor: Color,
) {
    /**
     * Returns a State that moves toward backgroundColorSelected while focused and back to
     * backgroundColor otherwise; the label names this animation in inspection tools.
     */
    @Composable
    fun backgroundColor(focused: Boolean): State<Color> =
        animateColorAsState(
            targetValue = if (focused) backgroundColorSelected else backgroundColor,
            animationSpec = colorAnimationSpec(),
            label = "background_color",
        )

    @Composable
    fun borderColor(focused: Boolean): State<Color> = animateColorAsState(
        targetValue = if (focused) borderColorSelected else borderColor,
        animationSpec = colorAnimationSpec(),
        label = "border_color",
    )
}
