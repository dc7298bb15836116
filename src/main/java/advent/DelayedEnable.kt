package advent

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun DelayedEnable(state: MutableState<Boolean>) {
    // setFavorite is reached only after this 3000 ms wait completes.
    delay(3000)
    setFavorite(state, true)
}

/** Sets the flag that enables the advent action. */
internal fun setFavorite(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}
