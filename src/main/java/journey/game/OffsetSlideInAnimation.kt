/*
 * Tweens the stage to 70 dp in pixels over 320 ms, fast-out-slow-in, suspending until done.
 */
package journey.game

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

private suspend fun OffsetSlideInAnimation(stage: Animatable<Float, *>, density: Density) {
    // Density scope supplies toPx; at density 2.0 the target is 140 px.
    with(density) {
        stage.animateTo(
            targetValue = 70.dp.toPx(),
            animationSpec = tween(
                durationMillis = 320,
                easing = FastOutSlowInEasing,
            ),
        )
    }
}
