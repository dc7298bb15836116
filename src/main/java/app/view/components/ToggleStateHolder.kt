/*
 * Holds a mutable visibility flag and a load state as Compose state. The load state is a val, so
 * it keeps the constructor value, and only visible changes, either by assignment or through hide.
 */
package app.view.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class ToggleStateHolder(
    visible: Boolean = false,
    default: LoadState = LoadState.Loading
) {
    var visible by mutableStateOf(visible)
    val state by mutableStateOf(default)

    fun hide() {
        visible = false
    }
}
