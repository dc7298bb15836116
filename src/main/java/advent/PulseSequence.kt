/*
 * After a 1200 ms pause, the stage rises to 1 in a separate coroutine while the value pulses up to
 * 1.9 and then settles to 0.
 */
package advent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.EaseIn

suspend fun PulseSequence(
    scope: CoroutineScope,
    state: Animatable<Float, *>,
    stage: Animatable<Float, *>,
) {
    delay(1200)
    // The stage animation runs alongside the pulse below
    scope.launch {
        // Runs in the caller's scope, so its 2600 ms outlasts the 1550 ms pulse and this function
        // returns first.
        stage.animateTo(1f, tween(2600, 0, CubicBezierEasing(0.3f, 0f, 0.2f, 1f)))
    }
    state.animateTo(1.9f, tween(650, 0, EaseIn))
    // Starts only after the rise to 1.9 finishes, because each animateTo suspends until it is
    // done.
    state.animateTo(0f, tween(900, 0, CubicBezierEasing(0.1f, 0.55f, 0.3f, 1f)))
}
