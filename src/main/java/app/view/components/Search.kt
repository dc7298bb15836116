/*
 * Wraps an outlined text field as a single-line search input whose text is held by the caller.
 */
package app.view.components

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction

/** A one-line search field showing [query]; every edit goes to [onQueryChange]; the keyboard's search key calls [onSearch] when given. */
@Composable
fun Search(
    query: String,
    onQueryChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    onSearch: (() -> Unit)? = null,
) {
    // The field shows only [query], so typed text appears only once the caller passes the new
    // value back. Without [onSearch], the search key falls back to KeyboardActions.Default.
    OutlinedTextField(
        value = query,
        onValueChange = onQueryChange,
        modifier = modifier,
        singleLine = true,
        leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = onSearch?.let { search -> KeyboardActions(onSearch = { search() }) } ?: KeyboardActions.Default,
    )
}
