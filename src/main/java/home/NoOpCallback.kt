/*
 * Supplies a LifecyclePauseOrDisposeEffectResult whose pause-or-dispose step does nothing, for
 * effects that need no cleanup when paused or disposed.
 */
package home

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

class NoOpCallback(
    private val callback: LifecycleResumePauseEffectScope
) : LifecyclePauseOrDisposeEffectResult {
    /**
     * Calling runPauseOrOnDisposeEffect() has no effect.
     */
    override fun runPauseOrOnDisposeEffect() {
    }
}
