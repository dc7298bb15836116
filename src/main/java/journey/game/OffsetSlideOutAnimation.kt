/*
 * Tweens the stage to minus (offset + 80 dp) in pixels over 320 ms, fast-out-slow-in, suspending
 * until done.
 */
package journey.game

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

private suspend fun OffsetSlideOutAnimation(stage: Animatable<Float, *>, offset: Float, density: Density) {
    with(density) {
        // offset is added unscaled; at density 2.0 and offset 100, target is -260.
        stage.animateTo(
            targetValue = -(offset + 80.dp.toPx()),
            animationSpec = tween(
                durationMillis = 320,
                easing = FastOutSlowInEasing,
            ),
        )
    }
}
