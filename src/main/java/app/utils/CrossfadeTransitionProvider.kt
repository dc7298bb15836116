/*
 * Supplies an exit transition that slides content down by its full height, as a function object.
 * invoke and crossfadeTransition return the same thing.
 */
package app.utils

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.slideOutVertically

object CrossfadeTransitionProvider : (AnimatedContentTransitionScope<*>) -> ExitTransition {
    fun crossfadeTransition(scope: AnimatedContentTransitionScope<*>): ExitTransition {
        return slideOutVertically(targetOffsetY = { it });
    }

    override fun invoke(scope: AnimatedContentTransitionScope<*>): ExitTransition = crossfadeTransition(scope)
}
