/*
 * Waits 1250 ms, then marks the quote as swiped in settings, sets the state through setAdventShown
 * and calls onDismiss; cancelling during the wait skips all three.
 */
package home

import androidx.compose.runtime.MutableState
import com.velmerel.managers.AppSettings
import kotlinx.coroutines.delay

internal class DelayedDismissTask(
    private val onDismiss: () -> Unit,
    private val state: MutableState<Boolean>
) {
    suspend fun run() {
        delay(1250)
        AppSettings.setQuoteSwiped(true)
        setAdventShown(state, true)
        onDismiss()
    }
}
