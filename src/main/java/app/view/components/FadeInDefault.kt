/*
 * Builds a suspend block that animates the value straight to 1.0 with restoreSpring, without
 * waiting first.
 */
package app.view.components

import kotlinx.coroutines.CoroutineScope
import androidx.compose.animation.core.Animatable

internal fun fadeInDefault(animatable: Animatable<Float, *>): suspend CoroutineScope.() -> Unit = {
    animatable.animateTo(1.0f, restoreSpring)
}
