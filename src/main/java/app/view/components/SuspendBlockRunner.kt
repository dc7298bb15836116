package app.view.components

import kotlinx.coroutines.CoroutineScope

/**
 * Executes a suspend block within a coroutine scope.
 * The scope itself is not passed to the block.
 *
 * @param block the suspendable block to be executed.
 */
class SuspendBlockRunner(private val block: suspend () -> Unit) {
    /**
     * The scope is ignored. The block runs directly in the caller's coroutine.
     */
    suspend fun run(scope: CoroutineScope) { block() }
}
