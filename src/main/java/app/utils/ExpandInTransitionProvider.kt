/*
 * Supplies an enter transition where content slides up from below, starting one full height down.
 * invoke delegates to expandInTransition.
 */
package app.utils

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.slideInVertically

object ExpandInTransitionProvider : (AnimatedContentTransitionScope<*>) -> EnterTransition {
    fun expandInTransition(scope: AnimatedContentTransitionScope<*>): EnterTransition {
        return slideInVertically(initialOffsetY = { it });
    }

    override fun invoke(scope: AnimatedContentTransitionScope<*>): EnterTransition = expandInTransition(scope)
}
