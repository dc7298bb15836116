/*
 * Waits two seconds, then sets the state through setFavoritesShown; cancelling during the wait
 * leaves the state unchanged.
 */
package home

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal class DelayedFlagTask(
    private val state: MutableState<Boolean>
) {
    suspend fun run() {
        delay(2000)
        setFavoritesShown(state, true)
    }
}
