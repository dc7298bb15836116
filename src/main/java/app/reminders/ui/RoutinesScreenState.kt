/*
 * Holds the default-valued state shown by the routines screen.
 */
package app.reminders.ui

import com.velmerel.model.Routine

data class RoutinesScreenState(
    val routines: List<Routine> = emptyList(),
    val showFaq: Boolean = false,
    val isPremium: Boolean = false
)
