/*
 * A DisposableEffectResult whose dispose does nothing, for effects needing no cleanup.
 */
package widget.screens

import androidx.compose.runtime.DisposableEffectResult

class NoOpDisposable : DisposableEffectResult {
    override fun dispose() {
    }
}
