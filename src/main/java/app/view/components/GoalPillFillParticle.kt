package app.view.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.random.Random

/** A particle of the goal pill fill effect, placed by angle and distance. */
data class GoalPillFillParticle(
    val angle: Float,
    val distance: Dp,
    val size: Dp
) {
    companion object {
        /** Generates a new set of random particles. */
        fun generate(): List<GoalPillFillParticle> =
            List(7) {
                // Random.Default is a shared instance, so fetching it for every particle is cheap.
                val random = Random.Default
                GoalPillFillParticle(
                    angle = interpolateFloat(random, -2.984513f, -0.15707964f),
                    distance = interpolateFloat(random, 12.0f, 28.0f).dp,
                    size = interpolateFloat(random, 2.5f, 4.5f).dp,
                )
            }
    }
}
