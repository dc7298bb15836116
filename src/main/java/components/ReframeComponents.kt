package components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.R
import app.view.components.BottomSheets
import app.view.components.TextFieldColors

/** How a prompt's length compares with what the assistant needs. */
sealed class PromptLengthHint {
    /** Fewer than [minChars] characters: the prompt cannot be sent yet. */
    data class TooShort(val minChars: Int) : PromptLengthHint()

    data object Enough : PromptLengthHint()

    data object Extended : PromptLengthHint()
}

/** An icon button whose look comes from [modifier] and whose content is [icon]. */
@Composable
fun CircleIconButton(icon: @Composable () -> Unit, modifier: Modifier = Modifier, onClick: () -> Unit) {
    IconButton(onClick = onClick, modifier = modifier) {
        icon()
    }
}

/** Logs [event] once each time the screen enters composition. */
@Composable
fun TrackViewEvent(event: String) = TrackScreenView(event)

/** The sheet shown when the hourly prompt limit is reached; its button and a dismissal close it. */
@Composable
fun HourlyLimitSheet(onDismiss: () -> Unit, onClose: () -> Unit) {
    BottomSheets.CustomBottomSheet(
        title = stringResource(R.string.reframe_hourly_limit_title),
        description = stringResource(R.string.reframe_hourly_limit_description),
        mainButton = stringResource(R.string.got_it) to onDismiss,
        onClosePress = onClose,
    )
}

/** The sheet shown when the assistant request failed: retry, or cancel and stay. */
@Composable
fun ReframeErrorSheet(onRetry: () -> Unit, onDismiss: () -> Unit, onClose: () -> Unit) {
    BottomSheets.CustomBottomSheet(
        title = stringResource(R.string.reframe_error_title),
        description = stringResource(R.string.reframe_error_description),
        mainButton = stringResource(R.string.reframe_retry) to onRetry,
        secondaryButton = stringResource(R.string.cancel) to onDismiss,
        onClosePress = onClose,
    )
}

/**
 * A dialog with the drawable [icon], [title] and [description], and one button; [onShown] runs once
 * when it appears and the close icon calls [onClose].
 */
@Composable
fun MessageDialog(
    onDismissRequest: () -> Unit,
    title: String,
    description: String,
    icon: Int,
    primaryButton: Pair<String, () -> Unit>,
    onShown: () -> Unit = {},
    onClose: () -> Unit = onDismissRequest,
) {
    LaunchedEffect(Unit) { onShown() }
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            TextButton(onClick = primaryButton.second) { Text(primaryButton.first) }
        },
        dismissButton = {
            IconButton(onClick = onClose) { Icon(Icons.Filled.Close, contentDescription = null) }
        },
        icon = { Icon(painterResource(icon), contentDescription = null) },
        title = { Text(title) },
        text = { Text(description) },
    )
}

/**
 * The prompt input: text beyond [maxLength] characters is not taken, and below the field the
 * [lengthHint] and the character count show, in the app's text field [colors].
 */
@Composable
internal fun PromptTextField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    keyboardActions: KeyboardActions,
    keyboardOptions: KeyboardOptions,
    maxLength: Int,
    lengthHint: PromptLengthHint,
    focusRequester: FocusRequester,
    colors: TextFieldColors,
) {
    val hint = when (lengthHint) {
        is PromptLengthHint.TooShort -> stringResource(R.string.reframe_hint_too_short, lengthHint.minChars)
        PromptLengthHint.Enough -> stringResource(R.string.reframe_hint_enough)
        PromptLengthHint.Extended -> stringResource(R.string.reframe_hint_extended)
    }
    OutlinedTextField(
        value = value,
        onValueChange = { if (it.length <= maxLength) onValueChange(it) },
        modifier = Modifier.fillMaxWidth().focusRequester(focusRequester),
        placeholder = { Text(placeholder) },
        supportingText = { Text("$hint  ${value.length}/$maxLength") },
        keyboardActions = keyboardActions,
        keyboardOptions = keyboardOptions,
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = colors.contentColor,
            unfocusedTextColor = colors.contentColor,
            focusedContainerColor = colors.backgroundColorSelected,
            unfocusedContainerColor = colors.backgroundColor,
            focusedBorderColor = colors.borderColorSelected,
            unfocusedBorderColor = colors.borderColor,
            focusedPlaceholderColor = colors.placeholderColor,
            unfocusedPlaceholderColor = colors.placeholderColor,
        ),
    )
}
