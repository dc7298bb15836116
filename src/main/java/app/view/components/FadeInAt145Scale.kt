/*
 * Builds a suspend block that springs the value past 1.0, to 1.45, with enlargeSpring and no
 * delay.
 */
package app.view.components

import kotlinx.coroutines.CoroutineScope
import androidx.compose.animation.core.Animatable

internal fun fadeInAt145Scale(animatable: Animatable<Float, *>): suspend CoroutineScope.() -> Unit = {
    animatable.animateTo(1.45f, enlargeSpring)
}
