package app.utils

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.slideInHorizontally

object SlideInTransitionProvider : (AnimatedContentTransitionScope<*>) -> EnterTransition {
    fun slideInTransition(scope: AnimatedContentTransitionScope<*>): EnterTransition {
        // Starts one full width to the left and slides right into place.
        return slideInHorizontally(initialOffsetX = { -it });
    }

    override fun invoke(scope: AnimatedContentTransitionScope<*>): EnterTransition = slideInTransition(scope)
}
