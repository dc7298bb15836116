package advent

import y.Animatable
import y.tween

suspend fun FadeStepB(state: Animatable<Float, *>) {
    // A 9000 ms tween toward 1, far slower than the other fade steps.
    state.animateTo(1f, tween(9000, 0, getEaseOut()))
}
