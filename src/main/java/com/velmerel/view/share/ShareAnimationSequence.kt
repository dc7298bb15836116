/*
 * Plays a one-shot share-preview animation for the info capsule, then resets every animated value
 * when it ends or is cancelled. The entry function turns the quote's normalized position into
 * pixel room toward the right and bottom edges and picks how far the capsule may travel on each
 * axis. It then suspends through a fixed chain of fades, width changes, moves and an optional
 * bounce. Each private helper tweens one MutableState from its current value, so every step starts
 * where the previous one left it. motionFlag works as a busy marker shared with callers: it is set
 * before the sequence runs and cleared only after the reset in finally.
 */
package com.velmerel.view.share

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import app.canvas.QuotePlacement
import app.canvas.searchMaxScale
import kotlin.math.abs
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.runShareAnimationSequence(
    animate: Boolean,
    baseOffsetPx: Float,
    localDensity: Density,
    currentAlignment: QuotePlacement,
    previewW: Float,
    previewH: Float,
    contentPadH: Float,
    boxW: Float,
    contentPadV: Float,
    boxH: Float,
    screenWidthPx: Float,
    screenHeightPx: Float,
    infoCapsuleOffset: Animatable<Offset, AnimationVector2D>,
    animOffset: Animatable<Float, AnimationVector1D>,
    motionFlag: MutableState<Boolean>,
    dragging: MutableState<Boolean>,
    onInfoVisibility: State<(Boolean) -> Unit>,
    infoWidthFrac: MutableState<Float>,
    previewAlphaState: MutableState<Float>,
    infoHeightState: MutableState<Float>,
    microBounceState: MutableState<Float>
) {
    // Skips the sequence when it is disabled, already running, or while the user drags; returning
    // here, before the try, leaves motionFlag and all values untouched.
    if (!animate || motionFlag.value || dragging.value) return

    motionFlag.value = true

    // Converts dp to px with the given density; at density 2 the dot is 36 px and the corner 32
    // px.
    val dotSizePx = with(localDensity) { DotSize.toPx() }
    val cornerSizePx = with(localDensity) { GuideCornerSize.toPx() }

    // Centro del punto (normalizado 0..1 → px)
    val centerX = currentAlignment.cx * previewW
    val centerY = currentAlignment.cy * previewH

    // Distancias a bordes
    val dRight = (previewW - baseOffsetPx - contentPadH - boxW / 2f - centerX).coerceAtLeast(0f)
    // Room between the point's centre and the far edge, after base offset, padding and half the
    // box, floored at 0; previewW 400, cx 0.5, base 16, pad 24 and boxW 100 give 400-16-24-50-200
    // = 110.
    val dBottom = (previewH - baseOffsetPx - contentPadV - boxH / 2f - centerY).coerceAtLeast(0f)

    // Si no hay suficiente holgura, desactiva el eje
    val moveXPx = min(dotSizePx, dRight).let { if (it < cornerSizePx) 0f else it }
    // Travel is the smaller of dot size and room, dropped to 0 when it is under the corner size;
    // with 36/32 px, room 110 gives 36 while room 20 gives 0.
    val moveYPx = min(dotSizePx, dBottom).let { if (it < cornerSizePx) 0f else it }

    // Cálculo del rebote
    val bounceCompensationPx = searchMaxScale(
        0f, -8f,
        screenWidthPx,
        screenHeightPx,
        previewW,
        previewH,
        baseOffsetPx
    ).let { if (abs(it) < 2f) 0f else it }

    try {
        // Pequeña pausa previa
        delay(500)

        // Returning here still runs finally, so after the 500 ms pause the reset happens and
        // motionFlag is cleared.
        if (moveXPx == 0f && moveYPx == 0f) {
            // No hay margen → solo reset
            return@runShareAnimationSequence
        }

        // Secuencia principal
        onInfoVisibility.value(true)
        // Width starts from 0 so the expansion to 1 runs from collapsed rather than from a
        // leftover value.
        infoWidthFrac.value = 0f
        animateAlphaFade(previewAlphaState, 1f)
        delay(300)
        animateWidthShrink(infoWidthFrac, 1f)

        // An axis with 0 travel stays put while the other one moves.
        infoCapsuleOffset.animateTo(
            Offset(moveXPx, moveYPx),
            animationSpec = tween(durationMillis = 600, easing = FastOutSlowInEasing)
        )

        animateWidthShrink(infoWidthFrac, 0f)
        delay(300)

        // bounceCompensationPx was zeroed when its magnitude was under 2 px, so small results skip
        // this whole block.
        if (bounceCompensationPx != 0f) {
            animateHeightGrow(infoHeightState, 0f)
            animateOffsetShift(microBounceState, 1f)
            delay(150)

            // Two 450 ms tweens push animOffset out to the compensation value and back to 0,
            // bracketed by microBounceState going to 1 and back and by height dropping to 0 and
            // returning to 1.
            animOffset.animateTo(
                bounceCompensationPx,
                animationSpec = tween(durationMillis = 450, easing = FastOutSlowInEasing)
            )
            animOffset.animateTo(
                0f,
                animationSpec = tween(durationMillis = 450, easing = FastOutSlowInEasing)
            )

            delay(150)

            animateOffsetShift(microBounceState, 0f)
            animateHeightGrow(infoHeightState, 1f)
            delay(300)
        }

        animateWidthShrink(infoWidthFrac, 1f)

        infoCapsuleOffset.animateTo(
            Offset.Zero,
            animationSpec = tween(durationMillis = 600, easing = FastOutSlowInEasing)
        )

        animateWidthShrink(infoWidthFrac, 0f)
        delay(150)
        animateAlphaFade(previewAlphaState, 0f)
    } finally {
        // NonCancellable lets the suspending snapTo calls finish even when this coroutine was
        // cancelled mid-sequence.
        withContext(NonCancellable) {
            resetAnimationRoutine(
                infoCapsuleOffset,
                animOffset,
                previewAlphaState,
                infoWidthFrac,
                infoHeightState,
                microBounceState
            )
        }
        motionFlag.value = false
    }
}

// ---------- Helpers ----------

private suspend fun animateWidthShrink(
    state: MutableState<Float>,
    toValue: Float
) {
    // Tweens from the state's current value to toValue in either direction over 200 ms, writing
    // each frame into the state; the other helpers differ only in duration and easing.
    animate(
        initialValue = state.value,
        targetValue = toValue,
        animationSpec = tween(durationMillis = 200)
    ) { value, _ -> state.value = value }
}

private suspend fun animateHeightGrow(
    state: MutableState<Float>,
    toValue: Float
) {
    animate(
        initialValue = state.value,
        targetValue = toValue,
        animationSpec = tween(durationMillis = 180)
    ) { value, _ -> state.value = value }
}

private suspend fun animateAlphaFade(
    state: MutableState<Float>,
    toValue: Float
) {
    animate(
        initialValue = state.value,
        targetValue = toValue,
        animationSpec = tween(durationMillis = 450, easing = FastOutSlowInEasing)
    ) { value, _ -> state.value = value }
}

private suspend fun animateOffsetShift(
    state: MutableState<Float>,
    toValue: Float
) {
    animate(
        initialValue = state.value,
        targetValue = toValue,
        animationSpec = tween(durationMillis = 180)
    ) { value, _ -> state.value = value }
}

// The touch dot and the guide's corner radius, as ShareScreens draws them.
private val DotSize = 18.dp
private val GuideCornerSize = 16.dp

/** Puts every animated value back to rest at once: capsule home, no bounce, preview hidden. */
private suspend fun resetAnimationRoutine(
    infoCapsuleOffset: Animatable<Offset, AnimationVector2D>,
    animOffset: Animatable<Float, AnimationVector1D>,
    previewAlphaState: MutableState<Float>,
    infoWidthFrac: MutableState<Float>,
    infoHeightState: MutableState<Float>,
    microBounceState: MutableState<Float>
) {
    // snapTo stops any animation running on these Animatables before setting the value.
    infoCapsuleOffset.snapTo(Offset.Zero)
    animOffset.snapTo(0f)
    previewAlphaState.value = 0f
    infoWidthFrac.value = 0f
    // Height rests at 1, unlike the other values that rest at 0, matching where the bounce block
    // restores it.
    infoHeightState.value = 1f
    microBounceState.value = 0f
}
