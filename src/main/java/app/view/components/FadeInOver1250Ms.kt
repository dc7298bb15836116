/*
 * Builds a suspend block that tweens the value to 1.0 over 1250 ms with the library's EaseInOut
 * curve rather than tweenEasing, so the value changes slowly at both ends and fastest near 625 ms.
 */
package app.view.components

import kotlinx.coroutines.CoroutineScope
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.EaseInOutCubic
import androidx.compose.animation.core.tween

internal fun fadeInOver1250Ms(animatable: Animatable<Float, *>): suspend CoroutineScope.() -> Unit = {
    animatable.animateTo(1.0f, tween(durationMillis = 1250, easing = EaseInOut))
}
