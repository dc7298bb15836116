/*
 * Lets a Compose effect remove its stored value from the pending-result cache when it is disposed.
 */
package app.view.components

import androidx.compose.runtime.DisposableEffectResult

class ReleaseHandle(
    private val target: PendingResultCache?,
    private val value: Any?,
) : DisposableEffectResult {
    override fun dispose() {
        // If either the cache or the value is null, nothing is removed.
        target?.removeResult(value ?: return)
    }
}
