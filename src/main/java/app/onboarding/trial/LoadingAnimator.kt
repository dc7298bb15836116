/*
 * Drives a timed, staggered entrance animation for a row of glyphs and exposes the animated values
 * to the UI. runSequence is the main driver: it suspends through fixed delays and launches each
 * animation into a caller-supplied scope, so the animations overlap while the timeline moves on.
 * dotLayout reads the current values and combines them into an HtwGlyphTransform for each of the
 * four glyphs. runLoop and finish instead snap the progress values to their end state. Both paths
 * end by setting isFinished.
 */
package app.onboarding.trial

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LoadingAnimator(
    val enabled: Boolean,
) {
    /**
     * Progress values read by the UI. dotSecond starts at 1 and is animated to 0, while the others
     * go from 0 to 1.
     */
    val dotFirst: Animatable<Float, AnimationVector1D> = Animatable(0f)
    val dotSecond: Animatable<Float, AnimationVector1D> = Animatable(1f)
    val dotThird: Animatable<Float, AnimationVector1D> = Animatable(0f)
    val dotFourth: Animatable<Float, AnimationVector1D> = Animatable(0f)
    /**
     * One 0-to-1 progress per glyph, indexed 0 to 3 by dotLayout and by the step loop in
     * runSequence.
     */
    val dots: List<Animatable<Float, AnimationVector1D>> = List(4) { Animatable(0f) }
    val dotFifth: Animatable<Float, AnimationVector1D> = Animatable(0f)
    val dotSixth: Animatable<Float, AnimationVector1D> = Animatable(0f)
    /**
     * Wobble value written by animateDotsFlow and read only as the rotation of glyph 2.
     */
    private val dotSeventh: Animatable<Float, AnimationVector1D> = Animatable(0f)

    /**
     * scaleA and scaleB are scale multipliers that rest at 1. scaleC and scaleD are flash and glow
     * amounts that rest at 0.
     */
    val scaleA: Animatable<Float, AnimationVector1D> = Animatable(1f)
    val scaleB: Animatable<Float, AnimationVector1D> = Animatable(1f)
    val scaleC: Animatable<Float, AnimationVector1D> = Animatable(0f)
    private val scaleD: Animatable<Float, AnimationVector1D> = Animatable(0f)

    private val stepper: MutableIntState = mutableIntStateOf(0)

    /** True once the entrance has reached its final state (sequence played out, or [finish]ed). */
    var isFinished: Boolean by mutableStateOf(false)
        private set

    /**
     * index must be 0 to 3 to fit dots. The base progress maps to a size from 0.4 to 1.0, so 0.5
     * gives 0.7. Glyph 2 at full progress while scaleA peaks at 1.3 gives a scale of 1.3, and full
     * glow gives an alpha of 0.55.
     */
    fun dotLayout(index: Int): HtwGlyphTransform {
        val base = dots[index].value
        val size = 0.4f + base * 0.6f
        return when (index) {
            1 -> HtwGlyphTransform(scale = size, glowAlpha = scaleD.value * 0.55f)
            2 -> HtwGlyphTransform(scale = size * scaleA.value, rotationDeg = dotSeventh.value)
            3 -> HtwGlyphTransform(scale = size * scaleB.value, flashAlpha = scaleC.value * 0.6f)
            else -> HtwGlyphTransform(scale = size)
        }
    }

    /**
     * Runs the wobbleOffsets pairs one after another as keyframes, each tween starting from where
     * the previous one stopped. It returns only when the last pair ends.
     */
    suspend fun animateDotsFlow() {
        for ((target, duration) in TrialScreenDefaults.wobbleOffsets) {
            dotSeventh.animateTo(
                target,
                tween(
                    durationMillis = duration,
                    easing = TrialScreenDefaults.easeInOut,
                ),
            )
        }
    }

    /**
     * Overshoots scaleB to 1.25 while the flash rises. After 200 ms, the settle call on the same
     * Animatable replaces the still-running overshoot spring, and the flash fades over 500 ms.
     * coroutineScope returns only once all four children end.
     */
    suspend fun animateDotsIn() {
        coroutineScope {
            launch {
                scaleB.animateTo(
                    1.25f,
                    spring(
                        dampingRatio = 0.5f,
                        stiffness = 504f,
                    ),
                )
            }
            launch {
                scaleC.animateTo(
                    1f,
                    tween(
                        durationMillis = 180,
                        easing = app.onboarding.MathUtils.easing,
                    ),
                )
            }
            delay(200L)
            launch {
                scaleB.animateTo(
                    1f,
                    spring(
                        dampingRatio = 0.7f,
                        stiffness = 247f,
                    ),
                )
            }
            launch {
                scaleC.animateTo(
                    0f,
                    tween(
                        durationMillis = 500,
                        easing = app.onboarding.MathUtils.easing,
                    ),
                )
            }
        }
    }

    /**
     * Sequential glow for glyph 1: 250 ms in, a 350 ms hold, then 600 ms out, about 1.2 s in all.
     */
    suspend fun animateDotAppear() {
        scaleD.animateTo(
            1f,
            tween(
                durationMillis = 250,
                easing = app.onboarding.MathUtils.easing,
            ),
        )
        delay(350L)
        scaleD.animateTo(
            0f,
            tween(
                durationMillis = 600,
                easing = app.onboarding.MathUtils.easing,
            ),
        )
    }

    /**
     * Same overshoot-then-settle pattern on scaleA, with the second launch taking over 180 ms in,
     * while the wobble runs alongside.
     */
    suspend fun runPulse() {
        coroutineScope {
            launch {
                scaleA.animateTo(
                    1.3f,
                    spring(
                        dampingRatio = 0.5f,
                        stiffness = 632f,
                    ),
                )
            }
            launch {
                delay(180L)
                scaleA.animateTo(
                    1f,
                    spring(
                        dampingRatio = 0.65f,
                        stiffness = 322f,
                    ),
                )
            }
            launch {
                animateDotsFlow()
            }
        }
    }

    /**
     * The delays in this coroutine set the stagger, and every animation is launched into scope so
     * it keeps running past later steps. The delays add up to 3700 ms before isFinished is set.
     */
    suspend fun runSequence(haptics: HtwHaptics, scope: CoroutineScope) {
        scope.launch {
            delay(100L)
            dotFirst.animateTo(
                1f,
                spring(
                    dampingRatio = 0.82f,
                    stiffness = 70f,
                ),
            )
        }
        delay(1500L)
        scope.launch {
            dotSecond.animateTo(
                0f,
                spring(
                    dampingRatio = 0.85f,
                    stiffness = 93f,
                ),
            )
        }
        delay(350L)
        scope.launch {
            dotThird.animateTo(
                1f,
                tween(
                    durationMillis = 600,
                    easing = TrialScreenDefaults.easeOutExpo,
                ),
            )
        }

        delay(100L)
        scope.launch {
            dotFourth.animateTo(
                1f,
                tween(
                    durationMillis = 300,
                    easing = app.onboarding.MathUtils.easing,
                ),
            )
        }

        delay(150L)
        var currentStep = 0
        // Four steps, 320 ms apart, each of which records the step number 1 to 4, pops one glyph
        // in and adds that step's extra effect.
        while (currentStep < 4) {
            tick(currentStep + 1)
            // The launched animation must keep the index of this step.
            val step = currentStep
            scope.launch {
                dots[step].animateTo(
                    1f,
                    spring(
                        dampingRatio = 0.55f,
                        stiffness = 224f,
                    ),
                )
            }
            // Haptic strength rises by step: 0.35, 0.53, 0.71 and 0.89.
            haptics.performProgressHaptic(currentStep * 0.18f + 0.35f)
            launchStep(currentStep, scope)
            delay(320L)
            currentStep += 1
        }

        delay(170L)
        scope.launch {
            dotFifth.animateTo(
                1f,
                tween(
                    durationMillis = 700,
                    easing = TrialScreenDefaults.easeOutExpo,
                ),
            )
        }
        scope.launch {
            delay(100L)
            dotSixth.animateTo(
                1f,
                spring(
                    dampingRatio = 0.6f,
                    stiffness = 195f,
                ),
            )
        }
        delay(150L)
        // The closing impact haptic comes 150 ms after the last two animations are launched.
        haptics.performImpactHaptic()
        isFinished = true
    }

    /**
     * Index 0 adds nothing. Index 1 glows glyph 1, index 2 wobbles glyph 2 after 300 ms, and index
     * 3 overshoots and flashes glyph 3 after 300 ms, matching the values dotLayout assigns to
     * those glyphs.
     */
    private fun launchStep(
        index: Int,
        scope: CoroutineScope,
    ) {
        when (index) {
            1 -> scope.launch {
                animateDotAppear()
            }

            2 -> scope.launch {
                delay(300L)
                animateDotsFlow()
            }

            3 -> scope.launch {
                delay(300L)
                animateDotsIn()
            }
        }
    }

    /**
     * Stores the current step in Compose state, from 1 to 4 during the sequence.
     */
    fun tick(value: Int) {
        stepper.intValue = value
    }

    // Jumps straight to the final state without animating.
    suspend fun runLoop() {
        // snapTo stops any running animation on each Animatable and sets its value at once.
        // tick(4) matches the last step of the loop in runSequence.
        dotFirst.snapTo(1f)
        dotSecond.snapTo(0f)
        dotThird.snapTo(1f)
        dotFourth.snapTo(1f)
        dots.forEach { dot ->
            dot.snapTo(1f)
        }
        tick(4)
        dotFifth.snapTo(1f)
        dotSixth.snapTo(1f)
        isFinished = true
    }

    /** Skips the rest of the entrance: everything jumps to its final state. */
    suspend fun finish() = runLoop()
}
