package app.view.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import kotlinx.coroutines.delay

/**
 * Shows [content] transparent at first, then fades it in over [durationMillis] once [delayMillis]
 * have passed since it entered the composition.
 */
@Composable
fun DelayedAppearance(
    delayMillis: Long,
    durationMillis: Int,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    val alpha = remember { Animatable(0f) }
    LaunchedEffect(Unit) {
        delay(delayMillis)
        alpha.animateTo(1f, tween(durationMillis))
    }
    Box(modifier.graphicsLayer { this.alpha = alpha.value }) {
        content()
    }
}
