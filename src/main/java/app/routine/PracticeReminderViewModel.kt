package app.routine

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.RemindersManager
import com.velmerel.managers.RoutineRepository
import com.velmerel.model.Routine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The practice reminder offered after a quiz: the stored practice routine, or a new one, kept in
 * saved state until the user confirms it.
 */
class PracticeReminderViewModel(
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    var routineState: Routine by mutableStateOf(loadRoutine())
        private set

    private fun loadRoutine(): Routine =
        savedStateHandle.get<Routine>("routine")
            ?: RoutineRepository.findRoutineById(RoutineRepository.createPracticeRoutine().routineId)
            ?: RoutineRepository.createPracticeRoutine()

    /** Takes the routine edited on the time screen. */
    @JvmName("updateRoutineState")
    fun setRoutineState(routine: Routine) {
        savedStateHandle["routine"] = routine
        routineState = routine
    }

    /** Stores the routine switched on and schedules the reminders again. */
    fun saveRoutine() {
        val routine = routineState.copy(isActive = true, isEnableNotifications = true)
        setRoutineState(routine)
        viewModelScope.launch(Dispatchers.IO) {
            RoutineRepository.saveRoutine(routine)
            RemindersManager.rescheduleAll(AppContextHolder.getContext())
        }
    }
}
