package app.view.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.pager.PagerState

object FlowCollectContinuation {
    suspend operator fun invoke(pagerState: PagerState, scaleAnimatable: Animatable<Float, AnimationVector1D>) {
        // Suspends for as long as the interaction flow keeps emitting; each passed interaction may
        // pulse.
        MappedFlow(
            pagerState.interactionSource.interactions
        ).collect(
            FlowEmitter(pagerState, scaleAnimatable)
        )
    }
}
