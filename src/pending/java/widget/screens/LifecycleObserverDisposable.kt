package widget.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.n_2
import androidx.lifecycle.q_2

/**
 * Passes the observer to the owner's lifecycle e when the effect is disposed.
 */
class LifecycleObserverDisposable(
    private val owner: q_2,
    private val observer: n_2,
) : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.e(observer)
    }
}
