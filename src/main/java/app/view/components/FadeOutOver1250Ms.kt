package app.view.components

import kotlinx.coroutines.CoroutineScope
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.EaseInOutCubic
import androidx.compose.animation.core.tween

/**
 * 1250 ms to 0.0 with EaseInOut easing, not tweenEasing.
 */
internal fun fadeOutOver1250Ms(animatable: Animatable<Float, *>): suspend CoroutineScope.() -> Unit = {
    animatable.animateTo(0.0f, tween(durationMillis = 1250, easing = EaseInOut))
}
