/*
 * Undoes the journey tab's lifecycle hookup when its effect ends: it unregisters the observer,
 * tells the view model the screen paused, and reports no cloud transition.
 */
package app.main

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import journey.JourneyViewModel

internal class LifecycleDisposable(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val viewModel: JourneyViewModel,
    private val onCloudTransition: (Boolean) -> Unit
): DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
        viewModel.onScreenPaused()
        onCloudTransition(false)
    }

}
