/*
 * Waits 520 ms, then calls whichever function the callback state holds at that moment, passing the
 * stored value.
 */
package app.view.components

import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedValueCallback(private val value: Int, private val callback: State<(Int) -> Unit>) {
    suspend fun run(scope: CoroutineScope) {
        delay(520L)
        callback.value.invoke(value)
    }
}
