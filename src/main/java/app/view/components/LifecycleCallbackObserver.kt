package app.view.components

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * Observes a specified Lifecycle state and invokes a callback when that state is reached.
 * This observer can be used in a side-effect context to execute a provided callback
 * when the lifecycle reaches the desired state.
 *
 * @param targetState The lifecycle state to observe (CREATED, STARTED, RESUMED or DESTROYED).
 * @param callback The callback to invoke when the specified lifecycle state is reached.
 */
class LifecycleCallbackObserver(
    private val targetState: Lifecycle.State,
    private val callback: () -> Unit
) : DefaultLifecycleObserver {
    /**
     * Only the handler matching targetState calls back. Any other target state, such as
     * INITIALIZED, never matches, so the callback never runs.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        if (targetState == Lifecycle.State.CREATED) {
            callback()
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        if (targetState == Lifecycle.State.STARTED) {
            callback()
        }
    }

    /**
     * Start and resume can recur many times, so those targets may call back repeatedly while the
     * observer stays registered.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        if (targetState == Lifecycle.State.RESUMED) {
            callback()
        }
    }

    /**
     * Pause and stop never call back, whatever the target.
     */
    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        if (targetState == Lifecycle.State.DESTROYED) {
            callback()
        }
    }
}
