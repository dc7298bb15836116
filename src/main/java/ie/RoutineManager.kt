package ie

import com.velmerel.managers.RemindersManager
import com.velmerel.managers.RoutineRepository
import com.velmerel.managers.SettingsManager
import com.velmerel.model.Routine

/** The reminder routines as the onboarding screens read and store them. */
object RoutineManager {

    fun getRoutines(): List<Routine> = RoutineRepository.getRoutines()

    // Stores the routine; with reschedule, the scheduled reminders are rebuilt so the change applies.
    fun persistRoutine(routine: Routine, reschedule: Boolean = false) {
        RoutineRepository.saveRoutine(routine)
        if (reschedule) RemindersManager.rescheduleAll(SettingsManager.context)
    }
}
