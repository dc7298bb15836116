package managers

import com.velmerel.managers.RoutineRepository
import ie.RoutineManager
import com.velmerel.model.Routine

/** How the routine editor stores and removes the routine it edits. */
object RoutineUtils {

    /** Stores the routine (added when new); with reschedule, the reminders are rebuilt at once. */
    fun updateRoutine(routine: Routine, reschedule: Boolean = false) =
        RoutineManager.persistRoutine(routine, reschedule)

    fun deleteRoutine(routine: Routine) = RoutineRepository.removeRoutine(routine)
}
