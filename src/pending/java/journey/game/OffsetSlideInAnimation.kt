package journey.game

import i3.Density
import i3.dp
import y.Animatable
import y.j0_2
import y.tween

private suspend fun OffsetSlideInAnimation(stage: Animatable<Float, *>, density: Density) {
    with(density) {
        stage.animateTo(
            targetValue = 70.dp.toPx(),
            animationSpec = tween(
                durationMillis = 320,
                easing = j0_2.m(),
            ),
        )
    }
}
