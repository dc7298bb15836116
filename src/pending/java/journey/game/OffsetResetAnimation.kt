package journey.game

import y.Animatable
import y.j0_2
import y.tween

private suspend fun Animatable<Float, *>.OffsetResetAnimation() {
    animateTo(
        targetValue = -22f,
        animationSpec = tween(
            durationMillis = 320,
            easing = j0_2.m(),
        ),
    )
}
