/*
 * Groups the colours a text chip switches between and turns a selection flag into animated colour
 * state. Each state function picks the selected or the plain colour for one part of the chip. It
 * then passes that colour to animateColorAsState with the shared recedeSpring spec, so a change in
 * selection animates instead of jumping. These functions are composable and can only be called
 * during composition.
 */
package app.view.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

@Stable
data class TextChipColors(
    val borderColor: Color,
    val borderColorSelected: Color,


    val textColor: Color,
    val textColorSelected: Color,
    val textColorDeselected: Color,


    val backgroundColor: Color,
    val backgroundColorSelected: Color,


    val iconColor: Color,
    val iconColorSelected: Color,


    ) {
    @Composable
    fun backgroundColorState(selected: Boolean): State<Color> {
        val target: Color = if (selected) backgroundColorSelected else backgroundColor
        // The returned State follows each new target after selected flips. The label only names
        // the animation for tooling.
        val animation = animateColorAsState(
            targetValue = target,
            animationSpec = recedeSpring,
            label = "background_color",
        )
        return animation
    }

    @Composable
    fun borderColorState(selected: Boolean): State<Color> {
        val target: Color = if (selected) borderColorSelected else borderColor
        val animation = animateColorAsState(
            targetValue = target,
            animationSpec = recedeSpring,
            label = "border_color",
        )
        return animation
    }

    @Composable
    fun iconColorState(selected: Boolean): State<Color> {
        val target: Color = if (selected) iconColorSelected else iconColor
        val animation = animateColorAsState(
            targetValue = target,
            animationSpec = recedeSpring,
            label = "icon_color",
        )
        return animation
    }

    @Composable
    fun textColorState(selected: Boolean): State<Color> {
        // Selected maps to textColorSelected, otherwise to textColor. textColorDeselected is not
        // read here.
        val target: Color = if (selected) textColorSelected else textColor
        val animation = animateColorAsState(
            targetValue = target,
            animationSpec = recedeSpring,
            label = "text_color",
        )
        return animation
    }
}
