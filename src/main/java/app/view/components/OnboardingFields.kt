/*
 * Holds the onboarding screens' input and display pieces: text fields in the skin's
 * TextFieldColors, a premium outline box, a bulleted word list and the voice row with its play
 * mark. The plain one-line field converts its colours to InputColors before delegating. The large
 * field draws its own background, border, placeholder and counter around a BasicTextField and
 * changes colours with focus.
 */
package app.view.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.model.Voice
import app.theme.AppTheme
import theme.InputColors

/** The same colours as an [InputColors], for the inputs that take those. */
internal fun TextFieldColors.toInputColors(): InputColors = InputColors(
    backgroundColor = backgroundColor,
    focusedBackgroundColor = backgroundColorSelected,
    borderColor = borderColor,
    focusedBorderColor = borderColorSelected,
    textColor = contentColor,
    placeholderColor = placeholderColor,
)

/** A one-line input in [colors]; [placeholder] shows while it is empty. */
@Composable
internal fun textField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String,
    colors: TextFieldColors,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
) = TextField(
    value = value,
    onValueChange = onValueChange,
    modifier = modifier,
    placeholder = placeholder,
    keyboardActions = keyboardActions,
    keyboardOptions = keyboardOptions,
    colors = colors.toInputColors(),
)

/**
 * A large rounded input in [colors] that takes focus from [focusRequesterParam]; [placeholder]
 * shows while it is empty, and with [showCounter] the number of characters typed shows below it.
 */
@Composable
internal fun largeCounterTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    focusRequesterParam: FocusRequester = remember { FocusRequester() },
    colors: TextFieldColors,
    singleLine: Boolean = true,
    showCounter: Boolean = true,
) {
    // The field's own interaction source lets this composable observe focus. The same source must
    // be handed to BasicTextField below, or focused would never change.
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    // These colours are read as state, so a focus change recomposes the field with the focused or
    // unfocused background and border colours.
    val background by colors.backgroundColor(focused)
    val border by colors.borderColor(focused)
    val shape = RoundedCornerShape(24.dp)
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // Modifier order matters here. The requester is attached first, and the background and
        // border follow the rounded shape. The 20 dp padding sits inside them, so the text is
        // inset from the outline while the whole box stays at least 66 dp high.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 66.dp)
                .focusRequester(focusRequesterParam)
                .background(background, shape)
                .border(1.dp, border, shape)
                .padding(horizontal = 20.dp, vertical = 20.dp),
            textStyle = AppTheme.typography.bodyLarge.copy(color = colors.contentColor),
            singleLine = singleLine,
            keyboardActions = keyboardActions,
            keyboardOptions = keyboardOptions,
            interactionSource = interactionSource,
            cursorBrush = SolidColor(colors.contentColor),
            decorationBox = { inner ->
                Box {
                    // The placeholder is drawn before inner, so it sits at the same top-start spot
                    // under the cursor. It shows only while the value is empty and disappears with
                    // the first character typed.
                    if (value.isEmpty()) {
                        Text(text = placeholder, style = AppTheme.typography.bodyLarge, color = colors.placeholderColor)
                    }
                    inner()
                }
            },
        )
        // The counter is the string's length in UTF-16 characters, right-aligned under the field;
        // for "hello" it reads 5. It shows no limit.
        if (showCounter) {
            Text(
                text = value.length.toString(),
                modifier = Modifier.fillMaxWidth(),
                style = AppTheme.typography.label,
                color = colors.placeholderColor,
                textAlign = TextAlign.End,
            )
        }
    }
}

/** The title and subtitle heading an onboarding screen. */
@Composable
fun label(title: String, subtitle: String) = OnboardingHeader(title = title, subtitle = subtitle)

/** A rounded box outlined in the accent colour that holds premium content. */
@Composable
fun PremiumBox(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    // Surface clips the content to the 16 dp rounded shape and draws the 2 dp accent border around
    // it.
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(16.dp),
        color = AppTheme.colorScheme.surface,
        border = BorderStroke(2.dp, AppTheme.colorScheme.accent),
        content = content,
    )
}

/** A table row listing [items] one under another, each after a bullet. */
@Composable
fun SynonymsWordTableRow(items: List<String>, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Each item gets its own row, with the bullet and the text 8 dp apart. An empty list draws
        // just the padded, empty column.
        items.forEach { item ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(text = "\u2022", style = AppTheme.typography.body, color = AppTheme.colorScheme.textPrimary)
                Text(text = item, style = AppTheme.typography.body, color = AppTheme.colorScheme.textPrimary)
            }
        }
    }
}

/**
 * One voice of the onboarding voice list: [leftIcon], the voice's name and a play/pause button.
 * Tapping the row calls [onClick], the button [onPlayClick]; the row is outlined while selected.
 */
@Composable
fun OnboardingVoiceTableCheck(
    voice: Voice,
    isPlaying: Boolean,
    leftIcon: @Composable () -> Unit,
    onClick: () -> Unit,
    onPlayClick: () -> Unit,
    isSelected: Boolean,
) {
    // The whole surface is clickable, so a tap anywhere except the play button selects the voice;
    // the button handles its own taps. Unselected rows get no border at all rather than a
    // transparent one, so only the selected row is outlined.
    Surface(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        color = AppTheme.colorScheme.surface,
        border = if (isSelected) BorderStroke(2.dp, AppTheme.colorScheme.accent) else null,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            leftIcon()
            // The name takes the spare width, which keeps the icon at the start and the button at
            // the end however long the name is.
            Text(
                text = voice.name,
                modifier = Modifier.weight(1f),
                style = AppTheme.typography.body,
                color = AppTheme.colorScheme.textPrimary,
            )
            // isPlaying only picks which mark is drawn; starting or stopping playback is left to
            // onPlayClick.
            IconButton(onClick = onPlayClick) {
                PlayPauseMark(isPlaying, AppTheme.colorScheme.textPrimary)
            }
        }
    }
}

// Two bars while playing, a right-pointing triangle otherwise.
@Composable
private fun PlayPauseMark(isPlaying: Boolean, color: Color) {
    // Draws in a 20 dp square. It works from the canvas size in pixels, so the mark scales with
    // density.
    Canvas(modifier = Modifier.size(20.dp)) {
        if (isPlaying) {
            // Each bar is a third of the width, leaving a third between them. On a 60 px canvas
            // the bars span 0–20 and 40–60, both at full height.
            val bar = size.width / 3f
            drawRect(color, topLeft = Offset(0f, 0f), size = size.copy(width = bar))
            drawRect(color, topLeft = Offset(size.width - bar, 0f), size = size.copy(width = bar))
        } else {
            // The triangle runs from the top-left corner to the middle of the right edge and down
            // to the bottom-left. close() joins it back to the start so the path can be filled.
            val path = Path().apply {
                moveTo(0f, 0f)
                lineTo(size.width, size.height / 2f)
                lineTo(0f, size.height)
                close()
            }
            drawPath(path, color)
        }
    }
}
