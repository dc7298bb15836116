/*
 * Builds a suspend block that springs the value to 0.85, just below 1.0, using dimSpring.
 */
package app.view.components

import kotlinx.coroutines.CoroutineScope
import androidx.compose.animation.core.Animatable

internal fun fadeTo85Percent(animatable: Animatable<Float, *>): suspend CoroutineScope.() -> Unit = {
    animatable.animateTo(0.85f, dimSpring)
}
