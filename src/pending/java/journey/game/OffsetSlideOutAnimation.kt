package journey.game

import i3.Density
import i3.dp
import y.Animatable
import y.j0_2
import y.tween

private suspend fun OffsetSlideOutAnimation(stage: Animatable<Float, *>, offset: Float, density: Density) {
    with(density) {
        // At density 2 with offset 100, target is -(100 + 160) = -260.
        stage.animateTo(
            targetValue = -(offset + 80.dp.toPx()),
            animationSpec = tween(
                durationMillis = 320,
                easing = j0_2.m(),
            ),
        )
    }
}
