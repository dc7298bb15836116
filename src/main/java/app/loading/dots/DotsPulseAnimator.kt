/*
 * Drives a staged dot-loading animation through Compose Animatable values that a UI can read.
 * runSequence is the main path: it launches head, tail and per-dot animations into the given scope
 * at fixed delays, fires haptics, and hands the last two dots to the ring wobble and intro pulse.
 * runOutro jumps the same values to their end state instead, and playPulse replays glow and ring.
 */
package app.loading.dots

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.runtime.mutableStateOf
import app.onboarding.MathUtils
import app.onboarding.trial.TrialHaptics
import app.onboarding.trial.TrialScreenDefaults
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DotsPulseAnimator(private val count: Int) {
    val dots = List(count) { Animatable(0f) }
    val headDot = Animatable(0f)
    val tailDot = Animatable(0f)
    val leftDot = Animatable(0f)
    val rightDot = Animatable(0f)
    val scaleX = Animatable(1f)
    val bodyAlpha = Animatable(0f)
    val ringAlpha = Animatable(0f)
    val glowAlpha = Animatable(1f)
    /**
     * This is Compose state, so anything reading isVisible during composition recomposes when
     * setVisible changes it.
     */
    private val visible = mutableStateOf(false)
    val isVisible get() = visible.value
    fun setVisible(value: Boolean) { visible.value = value }
    /**
     * With a count of 1 this is -1 and never matches, so only the intro runs; with a count of 0
     * neither hook fires.
     */
    val secondToLastIndex = count - 2
    val lastIndex = count - 1
    /**
     * Animations are launched into scope and not joined, so this returns after its own delays
     * while they may still be running.
     */
    suspend fun runSequence(haptics: TrialHaptics, scope: CoroutineScope) {
        scope.launch { headDot.animateTo(1f, tween(600, 0, TrialScreenDefaults.easeOutExpo)) }
        kotlinx.coroutines.delay(450)
        scope.launch { kotlinx.coroutines.delay(50); tailDot.animateTo(1f, tween(1250, 0, TrialScreenDefaults.easeInOut)) }
        for (idx in 0 until count) {
            scope.launch { dots[idx].animateTo(1f, spring(0.55f, 224f)) }
            // Haptic strength grows by 0.18 per dot: index 0 gives 0.35 and index 3 gives 0.89.
            haptics.performProgressHaptic(idx * 0.18f + 0.35f)
            startDot(idx, haptics, scope)
            kotlinx.coroutines.delay(340)
        }
        kotlinx.coroutines.delay(190)
        scope.launch { leftDot.animateTo(1f, tween(700, 0, TrialScreenDefaults.easeOutExpo)) }
        scope.launch { kotlinx.coroutines.delay(100); rightDot.animateTo(1f, spring(0.60f, 195f)) }
        kotlinx.coroutines.delay(150)
        haptics.performImpactHaptic()
    }
    // The second-to-last dot starts the ring wobble, the last one the intro pulse.
    private fun startDot(index: Int, haptics: TrialHaptics, scope: CoroutineScope) {
        when (index) { secondToLastIndex -> scope.launch { kotlinx.coroutines.delay(250); animateRing() }; lastIndex -> scope.launch { kotlinx.coroutines.delay(250); runIntro(haptics) } }
    }
    private suspend fun runIntro(haptics: TrialHaptics) {
        kotlinx.coroutines.coroutineScope {
            setVisible(true)
            launch { scaleX.animateTo(1.22f, spring(0.60f, 322f)) }
            launch { bodyAlpha.animateTo(1f, tween(180, 0, MathUtils.fadeEasing)) }
            haptics.performProgressHaptic(0.8f)
            kotlinx.coroutines.delay(200)
            // A new animateTo on scaleX cancels the overshoot spring that is still running, so the
            // scale turns back mid-flight.
            launch { scaleX.animateTo(1f, spring(0.70f, 247f)) }
            launch { bodyAlpha.animateTo(0f, tween(500, 0, MathUtils.fadeEasing)) }
        }
    }
    suspend fun animateRing() {
        // Each animateTo suspends until it finishes, so the ring steps through the offsets one
        // after another.
        TrialScreenDefaults.wobbleOffsets.forEach { (target, duration) -> ringAlpha.animateTo(target.toFloat(), tween(duration.toInt(), 0, TrialScreenDefaults.easeInOut)) }
    }
    suspend fun playPulse() {
        kotlinx.coroutines.coroutineScope {
            launch { glowAlpha.animateTo(1.3f, spring(0.50f, 632f)) }
            // Starting after 180 ms, this retargets glowAlpha from its 1.3 overshoot back to 1.
            launch { kotlinx.coroutines.delay(180); glowAlpha.animateTo(1f, spring(0.65f, 322f)) }
            launch { animateRing() }
        }
    }
    suspend fun runOutro() {
        // These snaps skip animation and leave scaleX, bodyAlpha, ringAlpha and glowAlpha
        // untouched.
        headDot.snapTo(1f)
        tailDot.snapTo(1f)
        dots.forEach { it.snapTo(1f) }
        setVisible(true)
        leftDot.snapTo(1f)
        rightDot.snapTo(1f)
    }
}
