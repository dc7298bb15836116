package app.update2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/**
 * Ejecuta [block] en [scope] de forma compartida: mientras la ejecución en curso siga activa,
 * las llamadas a [await] la reutilizan; si no, se lanza una nueva.
 */
internal class LazyDeferred<T>(
    private val scope: CoroutineScope,
    private val block: suspend () -> T,
) {
    @Volatile
    private var deferred: Deferred<T>? = null

    suspend fun await(): T =
        ensureStarted().await()

    fun ensureStarted(): Deferred<T> =
        synchronized(this) {
            val current = deferred
            // A completed or cancelled deferred is inactive, so the next call reruns block instead
            // of reusing its result.
            if (current != null && current.isActive) {
                current
            } else {
                scope.async { block() }.also { deferred = it }
            }
        }
}
