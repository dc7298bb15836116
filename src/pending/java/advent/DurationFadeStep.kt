package advent

import y.Animatable
import y.l0_2
import y.tween

suspend fun DurationFadeStep(state: Animatable<Float, *>, duration: Double) {
    // duration is in seconds: 1.25 gives 1250 ms, and toInt drops fractional milliseconds.
    state.animateTo(1f, tween((duration * 1000).toInt(), 0, l0_2.e()))
}
