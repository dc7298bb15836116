package advent

import xy.delay
import y.Animatable
import y.tween

suspend fun FadeStepA(state: Animatable<Float, *>) {
    // Starts after 450 ms, so the fade ends 750 ms after the call.
    delay(450)
    state.animateTo(1f, tween(300, 0, getEaseOut()))
}
