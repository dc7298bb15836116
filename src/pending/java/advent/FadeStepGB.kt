package advent

import y.Animatable
import y.tween

suspend fun FadeStepGB(state: Animatable<Float, *>) {
    // Goes to 0 from any current value, such as 0.42, over 1400 ms.
    state.animateTo(0f, tween(1400, 0, getEaseInOut()))
}
