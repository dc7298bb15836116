package androidx.activity

import java.util.concurrent.CopyOnWriteArrayList

/**
 * A back press callback that can be enabled or disabled and holds cancellables.
 *
 * @param enabled If the callback is initially enabled.
 */
abstract class OnBackPressedCallback(
    enabled: Boolean
) {
    /**
     * A copy-on-write list lets a cancellable remove itself during cancelAll without breaking the
     * loop.
     */
    private val cancellables = CopyOnWriteArrayList<Cancellable>()

    /**
     * Returns `true` if the callback is enabled.
     * Setting it invokes [enabledChangedCallback].
     * @return true if the callback is enabled.
     */
    var isEnabled = enabled
        set(value) {
            // The field is set before the callback so the callback reads the new value. It fires
            // even when the value is unchanged.
            field = value
            enabledChangedCallback?.invoke()
        }

    /**
     * Called with the start event of a back gesture. Does nothing by default.
     */
    open fun onBackStarted(backEvent: BackEventCompat) { }

    /**
     * Called with the progress event of a back gesture. Does nothing by default.
     */
    open fun onBackProgressed(backEvent: BackEventCompat) { }

    /**
     * Handles a back press.
     */
    abstract fun handleOnBackPressed()

    /**
     * Called when a back gesture is cancelled. Does nothing by default.
     */
    open fun handleOnBackCancelled() { }

    /**
     * Invoked whenever [isEnabled] is set.
     */
    var enabledChangedCallback: (() -> Unit)? = null

    /**
     * Adds a cancellable which is cancelled when [cancelAll] is called.
     * A cancellable can be removed with [removeCancellable].
     *
     * @param cancellable A cancellable which is cancelled by [cancelAll].
     */
    fun addCancellable(cancellable: Cancellable) {
        cancellables.add(cancellable)
    }

    /**
     * Remove the given cancellable as an entity that controls this callback.
     *
     * @param cancellable The cancellable to remove
     */
    fun removeCancellable(cancellable: Cancellable) {
        cancellables.remove(cancellable)
    }

    /**
     * Cancels every added cancellable.
     */
    internal fun cancelAll() {
        // Iterates a snapshot, so cancellables added or removed meanwhile do not affect this pass.
        for (cancellable in cancellables) {
            cancellable.cancel()
        }
    }
}
