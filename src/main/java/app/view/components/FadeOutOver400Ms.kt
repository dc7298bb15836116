/*
 * Builds a suspend block that tweens the value down to 0.0 over 400 ms with tweenEasing, with no
 * delay first.
 */
package app.view.components

import kotlinx.coroutines.CoroutineScope
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween

internal fun fadeOutOver400Ms(animatable: Animatable<Float, *>): suspend CoroutineScope.() -> Unit = {
    animatable.animateTo(0.0f, tween(durationMillis = 400, easing = tweenEasing))
}
