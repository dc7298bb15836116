/*
 * Builds a suspend block that tweens the value to 1.0 over 120 ms using the shared tweenEasing
 * curve, with no delay.
 */
package app.view.components

import kotlinx.coroutines.CoroutineScope
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween

internal fun fadeInOver120Ms(animatable: Animatable<Float, *>): suspend CoroutineScope.() -> Unit = {
    animatable.animateTo(1.0f, tween(durationMillis = 120, easing = tweenEasing))
}
