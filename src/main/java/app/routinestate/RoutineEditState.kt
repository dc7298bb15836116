package app.routinestate

import android.content.Context
import model.Routine

/** What the routine editor shows and lets the user change: the name, the "HH:mm" time and whether it is on. */
data class RoutineEditState(
    val name: String,
    val time: String,
    val isActive: Boolean,
) {
    companion object {
        /** The editor's state for the given routine. */
        @Suppress("UNUSED_PARAMETER")
        fun createState(routine: Routine, context: Context): RoutineEditState =
            RoutineEditState(name = routine.name, time = routine.time, isActive = routine.isActive)
    }
}
