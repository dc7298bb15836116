/*
 * Supplies an exit transition that slides content out to the right by its full width. invoke
 * delegates to fadeInTransition.
 */
package app.utils

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.slideOutHorizontally

object FadeInTransitionProvider : (AnimatedContentTransitionScope<*>) -> ExitTransition {
    fun fadeInTransition(scope: AnimatedContentTransitionScope<*>): ExitTransition {
        return slideOutHorizontally(targetOffsetX = { it });
    }

    override fun invoke(scope: AnimatedContentTransitionScope<*>): ExitTransition = fadeInTransition(scope)
}
