/*
 * Supplies an enter transition where content slides in from the left, starting one full width
 * off-screen. invoke delegates to slideOutTransition.
 */
package app.utils

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.slideInHorizontally

object EnterSlideOutProvider : (AnimatedContentTransitionScope<*>) -> EnterTransition {
    fun slideOutTransition(scope: AnimatedContentTransitionScope<*>): EnterTransition {
        return slideInHorizontally(initialOffsetX = { -it });
    }

    override fun invoke(scope: AnimatedContentTransitionScope<*>): EnterTransition = slideOutTransition(scope)
}
