/*
 * Builds a suspend block that tweens the value to 0.0 over 400 ms with tweenEasing, the same spec
 * fadeOutOver400Ms uses.
 */
package app.view.components

import kotlinx.coroutines.CoroutineScope
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween

internal fun showPageFadeOut(animatable: Animatable<Float, *>): suspend CoroutineScope.() -> Unit = {
    animatable.animateTo(0.0f, tween(durationMillis = 400, easing = tweenEasing))
}
