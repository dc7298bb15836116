/*
 * Immutable value pairing an integer id with a center offset.
 */
package home

import androidx.compose.ui.geometry.Offset

data class GoalPillCelebrationSpec(
    val id: Int,
    val center: Offset
)
