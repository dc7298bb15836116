package app.routine

import com.velmerel.managers.RoutineRepository
import model.Routine

// The editor keeps a practice reminder (model.Routine, Parcelable for saved state); the store keeps
// reminder routines (com.velmerel.model.Routine). The practice routine's time is its start time.

fun com.velmerel.model.Routine.toPracticeRoutine(): Routine =
    Routine(time = minTime, isActive = isActive)

/** The stored practice routine with the editor's time and on/off state. */
fun Routine.toStoredRoutine(): com.velmerel.model.Routine =
    RoutineRepository.createPracticeRoutine().copy(minTime = time, isActive = isActive)
