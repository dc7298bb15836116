/*
 * Draws the chat compose row: a glass text field that grows with its text and a round glass send
 * button beside it. The caller owns the text and changes it through onTextChanged. The keyboard
 * Send action and a button tap follow the same path: both are gated by canSend, play a haptic
 * tick, then call onSend.
 */
package chat.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import app.resources.StringIds
import app.resources.StringRes
import app.theme.AppTheme

@Composable
fun ChatInputBar(
    text: String,
    onTextChanged: (String) -> Unit,
    onSend: () -> Unit,
    enabled: Boolean = true
) {
    val appearance = AppTheme.colorScheme
    val inputShape = RoundedCornerShape(24.dp)

    val hapticFeedback = LocalHapticFeedback.current
    // Recomputed on every recomposition. Whitespace-only text such as "   " blocks sending even
    // when enabled is true.
    val canSend = text.isNotBlank() && enabled

    // One shared routine for the keyboard action and the button, so both give the same haptic tick
    // before onSend runs.
    fun handleSend() {
        hapticFeedback.performHapticFeedback(HapticFeedbackType.SegmentTick)
        onSend()
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = 12.dp,
                vertical = 8.dp,
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the field all width left over after the 8dp spacer and the 48dp button.
        // The 48dp minimum height matches the button. Padding comes after the glass modifier, so
        // it insets the text inside the background.
        Box(
            modifier = Modifier
                .weight(1f)
                .heightIn(min = 48.dp)
                .then(ChatGlass.glassModifier(inputShape, appearance.surface))
                .padding(horizontal = 16.dp, vertical = 12.dp),
            contentAlignment = Alignment.CenterStart
        ) {
            // Sentence capitalization and a Send IME action are set here. singleLine is false with
            // maxLines 4, so the field grows to four lines and then scrolls.
            BasicTextField(
                value = text,
                onValueChange = onTextChanged,
                modifier = Modifier.fillMaxWidth(),
                textStyle = AppTheme.typography.bodyLarge.copy(color = appearance.primary),
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Sentences,
                    imeAction = ImeAction.Send
                ),
                keyboardActions = KeyboardActions(
                    onSend = { if (canSend) handleSend() }
                ),
                singleLine = false,
                maxLines = 4,
                enabled = enabled,
                cursorBrush = SolidColor(appearance.primary),
                decorationBox = { innerTextField ->
                    if (text.isEmpty()) {
                        // Shown only when text is empty, not when it is blank. With "  " the
                        // placeholder is hidden, yet send stays disabled.
                        Text(
                            text = stringResource(StringRes.chatInputPlaceholder),
                            color = appearance.primary.copy(alpha = appearance.primary.alpha * 0.55f),
                            style = AppTheme.typography.bodyLarge,
                        )
                    }
                    innerTextField()
                },
            )
        }

        Spacer(modifier = Modifier.width(8.dp))

        Box(
            modifier = Modifier
                .size(48.dp)
                .then(ChatGlass.glassModifier(CircleShape, appearance.surface))
                .clickable(enabled = canSend, onClick = { handleSend() }),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(StringIds.sendIcon),
                contentDescription = "Send",
                modifier = Modifier.size(20.dp),
                tint = if (canSend) appearance.primary else appearance.primary.copy(alpha = appearance.primary.alpha * 0.45f)
            )
        }
    }
}
