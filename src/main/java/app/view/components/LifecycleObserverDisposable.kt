package app.view.components

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleOwner

/**
 * A disposable effect result that removes a lifecycle observer when disposed.
 *
 * @param owner The lifecycle owner from which the observer will be removed.
 * @param observer The lifecycle callback observer to be removed.
 */
class LifecycleObserverDisposable(
    private val owner: LifecycleOwner,
    private val observer: LifecycleCallbackObserver
) : DisposableEffectResult {
    /**
     * Removing the observer here stops further callbacks once the effect leaves composition.
     */
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}
