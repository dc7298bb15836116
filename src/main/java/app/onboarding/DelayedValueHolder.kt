/*
 * Holds a Compose-observable value that is set at once, then passes it to a callback after a fixed
 * delay; calls made while one is still waiting are ignored.
 */
package app.onboarding

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.delay

class DelayedValueHolder<T>(
    value: T,
    private val delayMillis: Long,
) {
    var valueState by mutableStateOf(value)
        private set

    private var emitting = true

    suspend fun <V : T> emitAfterDelay(
        value: V,
        onEmit: (V) -> Unit,
    ) {
        if (!emitting) return
        emitting = false

        try {
            valueState = value
            delay(delayMillis)
            onEmit(value)
        } finally {
            // Runs in finally, so a cancelled delay or a throwing callback still lets later calls
            // emit.
            emitting = true
        }
    }
}
