/*
 * Receives pager interactions and answers each one by pulsing the scale animation, but only when
 * the pager is not scrolling, so no pulse starts while pages are moving.
 */
package app.view.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.flow.FlowCollector

class FlowEmitter(private val pagerState: PagerState, private val scaleAnimatable: Animatable<Float, AnimationVector1D>) : FlowCollector<Interaction> {
    override suspend fun emit(value: Interaction) {
        if (!pagerState.isScrollInProgress) {
            animatePulse(pagerState, scaleAnimatable)
        }
    }
}
