/*
 * Immutable value holding an integer id with start and target offsets.
 */
package home

import androidx.compose.ui.geometry.Offset

data class GoalPillFlightSpec(
    val id: Int,
    val start: Offset,
    val target: Offset
)
