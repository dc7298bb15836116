/*
 * Springs a float Animatable to the angle for a quiz summary's success share.
 */
package practice.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.SpringSpec
import quiz2.QuizSummary

private suspend fun Animatable<Float, AnimationVector1D>.spinToProgressAnimation(summary: QuizSummary) {
    // The product is formed before dividing, so 3 successes out of 4 give 1080 / 4 = 270.
    val angle = (summary.success * 360).toFloat() / summary.total
    this.animateTo(angle, SpringSpec(stiffness = 50f))
}
