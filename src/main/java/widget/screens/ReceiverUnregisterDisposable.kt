/*
 * Unregisters the pinned-widget receiver from the activity when the Compose effect is disposed.
 */
package widget.screens

import androidx.compose.runtime.DisposableEffectResult
import app.transition.BaseActivity

class ReceiverUnregisterDisposable(
    private val activity: BaseActivity,
    private val receiver: PinnedWidgetReceiver,
) : DisposableEffectResult {
    @Suppress("SwallowedException")
    override fun dispose() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so dispose does not crash then.
            activity.unregisterReceiver(receiver)
        } catch (e: IllegalArgumentException) {
            // Receiver was not registered; nothing to do.
        }
    }
}
