/*
 * Builds a randomized set of small hearts for a favorite spray, each with its own angle, distance,
 * size, start and end rotation, and opacity.
 */
package app.view.components

import androidx.compose.ui.unit.Dp
import kotlin.math.PI
import kotlin.random.Random

internal data class FavoriteSprayHeart(
    val angle: Float,
    val distance: Dp,
    val size: Dp,
    val rotationStart: Float,
    val rotationEnd: Float,
    val alpha: Float,
) {
    companion object {
        /**
         * Spreads count hearts evenly from -π to 0 radians and then shifts each angle by a value
         * from Random.computeRatio with bounds -0.18 and 0.18; with count 8, heart 3 sits at -π +
         * 3π/7 ≈ -1.80 before that shift.
         */
        fun createHearts(count: Int = 8): List<FavoriteSprayHeart> = List(size = count) {
            FavoriteSprayHeart(
                angle = -PI.toFloat() + (it * PI.toFloat() / (count - 1)) + Random.computeRatio(
                    minimumValue = -0.18f,
                    maximumValue = 0.18f,
                ),
                distance = Dp(value = Random.computeRatio(minimumValue = 36f, maximumValue = 62f)),
                size = Dp(value = Random.computeRatio(minimumValue = 9f, maximumValue = 14f)),
                rotationStart = Random.computeRatio(minimumValue = -25f, maximumValue = 25f),
                rotationEnd = Random.computeRatio(minimumValue = -80f, maximumValue = 80f),
                alpha = Random.computeRatio(minimumValue = 0.8f, maximumValue = 1f),
            )
        }
    }
}
