package app.view.components

import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** A particle of a page's overlay burst: the same particle as [GoalPillFillParticle]. */
typealias OverlayItem = GoalPillFillParticle

/**
 * Plays a page's overlay burst: the particles fade in over 850 ms and are cleared shortly after.
 */
suspend fun CoroutineScope.animatePage(
    animatable: Animatable<Float, *>,
    items: MutableState<List<OverlayItem>>,
) = sequenceWithPause(animatable, items).invoke(this)
