/*
 * Wraps a Material outlined text field in the skin's colours and hooks it to a focus requester, so
 * a caller or the autoFocus option can move the focus there. The text colour stays the same in
 * both focus states, while background and border switch to their selected colours when focused.
 */
package app.view.components

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

/**
 * A text field of the forms in the skin's [colors]: [placeholder] shows while it is empty; with
 * [autoFocus] it takes the focus (and the keyboard) as soon as it is shown.
 */
@Composable
internal fun input(
    value: String,
    onValueChange: (String) -> Unit,
    colors: TextFieldColors,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    focusRequester: FocusRequester = FocusRequester(),
    singleLine: Boolean = true,
    autoFocus: Boolean = false,
) {
    // The requester must be attached through the modifier, or requestFocus below would have no
    // node to focus.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.focusRequester(focusRequester),
        placeholder = { Text(placeholder) },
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
        singleLine = singleLine,
    )
    if (autoFocus) {
        // Keyed on Unit, the effect runs once when the field enters composition, after the
        // modifier has attached the requester. It does not run again on recomposition.
        LaunchedEffect(Unit) { focusRequester.requestFocus() }
    }
}
