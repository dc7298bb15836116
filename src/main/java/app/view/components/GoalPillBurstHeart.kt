/*
 * Builds a ring of heart particles for a burst effect, each carrying its own direction in radians,
 * travel distance and size in dp, and opacity; the class is private to this file and its instances
 * come from createBurst.
 */
package app.view.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import kotlin.random.Random

private data class GoalPillBurstHeart(
    val angle: Float,
    val distance: Dp,
    val size: Dp,
    val alpha: Float
) {
    companion object {
        /**
         * Slot spacing is 2π/16 ≈ 0.393 rad, and with jitter bounded to ±0.18 rad two neighbours
         * can close in by at most 0.36 rad, so the hearts keep their circular order and never land
         * on the same angle.
         */
        fun createBurst(): List<GoalPillBurstHeart> {
            // 16 hearts spread evenly around a circle with a small random jitter
            return List(16) { index ->
                GoalPillBurstHeart(
                    angle = index * (2f * PI.toFloat()) / 16 + Random.randomInRange(-0.18f, 0.18f),
                    distance = Random.randomInRange(
                        46f,
                        104f
                    ).dp,
                    size = Random.randomInRange(
                        12f,
                        20f
                    ).dp,
                    alpha = Random.randomInRange(0.82f, 1f)
                )
            }
        }
    }
}
