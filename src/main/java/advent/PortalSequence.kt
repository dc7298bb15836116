/*
 * Drives a timed, multi-stage animation on the receiver scope, and does nothing unless
 * favoriteState is true. Work started with launch runs concurrently while the function itself
 * suspends on delays and on zoom's first animation. That staggers the steps: onStart fires at 0,
 * onPortalOpen about 350 ms later, and after another duration seconds come fadeIn, springScale,
 * and finally revealed and shareOpen set to true. Launched animations may still be running when it
 * returns.
 */
package advent

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun CoroutineScope.PortalSequence(
    onStart: () -> Unit,
    zoom: Animatable<Float, AnimationVector1D>,
    onPortalOpen: () -> Unit,
    duration: Double,
    favoriteState: MutableState<Boolean>,
    fadeA: Animatable<Float, AnimationVector1D>,
    fadeB: Animatable<Float, AnimationVector1D>,
    fadeC: Animatable<Float, AnimationVector1D>,
    fadeD: Animatable<Float, AnimationVector1D>,
    durationFade: Animatable<Float, AnimationVector1D>,
    pulseUntil: Double,
    fadeIn: Animatable<Float, AnimationVector1D>,
    springScale: Animatable<Float, AnimationVector1D>,
    revealed: MutableState<Boolean>,
    shareOpen: MutableState<Boolean>
) {
    // Returns before onStart when favoriteState is false, so no state or animation changes.
    if (!isFavorite(favoriteState)) {
        return
    }
    onStart()
    launch { FadeStepA(fadeA) }
    launch { FadeStepB(fadeB) }
    launch { FadeStepC(fadeC) }
    delay(100L)
    launch { FadeStepD(fadeD) }
    // Suspends for 80 ms, so FadeStepE starts only after zoom reaches 0.2.
    zoom.animateTo(0.2f, tween(80, easing = easeOut))
    launch { FadeStepE(zoom) }
    delay(170L)
    onPortalOpen()
    launch { DurationFadeStep(durationFade, duration) }
    launch {
        launch { FadeStepGA(zoom) }
        fadeC.animateTo(1.35f, tween(500, easing = easeOut))
        // With pulseUntil 2.0, the checks 1.1 and 1.7 pass, so zoom goes to 0.26 and then 0.42,
        // which is about 1.2 s of pulsing.
        var pulse = 0.5
        var high = false
        // Alternate the zoom between two levels in 0.6 steps until pulseUntil is reached
        while (pulse + 0.6 < pulseUntil) {
            zoom.animateTo(if (high) 0.42f else 0.26f, tween(600, easing = EaseInOut))
            high = !high
            pulse += 0.6
        }
        launch { FadeStepGB(zoom) }
        fadeC.animateTo(1.0f, tween(1400, easing = EaseInOut))
    }
    // Counted from the portal opening, in parallel with the pulse loop above; for example,
    // duration 2.5 gives 2500 ms.
    delay((duration * 1000).toLong())
    launch { fadeIn.animateTo(1.0f, tween(600, easing = easeOut)) }
    delay(300L)
    launch { springScale.animateTo(1.0f, spring(dampingRatio = 0.85f, stiffness = 80f)) }
    delay(300L)
    setRevealed(revealed, true)
    setShareOpen(shareOpen, true)
}

private fun isFavorite(state: MutableState<Boolean>): Boolean = state.value

private fun setRevealed(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun setShareOpen(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}
