package advent

import xy.delay
import y.Animatable
import y.tween

suspend fun FadeStepC(state: Animatable<Float, *>) {
    // A 150 ms lead-in plus an 800 ms tween gives 950 ms until 1.
    delay(150)
    state.animateTo(1f, tween(800, 0, getEaseInOut()))
}
