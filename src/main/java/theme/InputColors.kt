package theme

import androidx.compose.animation.animateColorAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import app.theme.ThemeColors

/** Colours of a text input: background and border (plain and focused), text and placeholder. */
@Immutable
data class InputColors(
    val backgroundColor: Color,
    val focusedBackgroundColor: Color,
    val borderColor: Color,
    val focusedBorderColor: Color,
    val textColor: Color,
    val placeholderColor: Color,
) {
    /** Animates toward the focused background while focused, and back when focus is lost. */
    @Composable
    fun animatedBackgroundColor(isFocused: Boolean): State<Color> = animateColorAsState(
        targetValue = if (isFocused) focusedBackgroundColor else backgroundColor,
        label = "input_background_color",
    )

    @Composable
    fun animatedBorderColor(isFocused: Boolean): State<Color> = animateColorAsState(
        targetValue = if (isFocused) focusedBorderColor else borderColor,
        label = "input_border_color",
    )
}

/** The text input colours of the theme. */
fun inputColors(colors: ThemeColors): InputColors = InputColors(
    backgroundColor = colors.textFieldBackgroundColor(),
    focusedBackgroundColor = colors.textFieldBackgroundColorSelected(),
    borderColor = colors.textFieldBorderColor(),
    focusedBorderColor = colors.textFieldBorderColorSelected(),
    textColor = colors.textFieldContentColor(),
    placeholderColor = colors.textFieldPlaceholderColor(),
)
