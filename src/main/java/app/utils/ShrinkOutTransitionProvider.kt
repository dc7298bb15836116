package app.utils

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.slideOutHorizontally

object ShrinkOutTransitionProvider : (AnimatedContentTransitionScope<*>) -> ExitTransition {
    fun shrinkOutTransition(scope: AnimatedContentTransitionScope<*>): ExitTransition {
        // Exits by sliding left off screen by its full width.
        return slideOutHorizontally(targetOffsetX = { -it });
    }

    override fun invoke(scope: AnimatedContentTransitionScope<*>): ExitTransition = shrinkOutTransition(scope)
}
