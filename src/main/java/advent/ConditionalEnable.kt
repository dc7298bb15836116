/*
 * Sets the state to true only when enabled; false leaves it untouched.
 */
package advent

import androidx.compose.runtime.MutableState

fun ConditionalEnable(enabled: Boolean, state: MutableState<Boolean>) {
    if (enabled) setFavorite(state, true)
}
