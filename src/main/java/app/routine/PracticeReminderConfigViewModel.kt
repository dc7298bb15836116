/*
 * Keeps the Routine being edited in the SavedStateHandle under the key "routine" and mirrors it
 * into Compose state. Each update reads the stored copy, changes one field and writes the result
 * to both places.
 */
package app.routine

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.velmerel.model.Routine

class PracticeReminderConfigViewModel(
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    var routineState: Routine by mutableStateOf(loadRoutine())

    private fun loadRoutine(): Routine {
        // Throws if no Routine was stored under this key before the ViewModel was created.
        return savedStateHandle.get<Routine>("routine")!!
    }

    private fun saveRoutine(routine: Routine) {
        savedStateHandle["routine"] = routine
        routineState = routine
    }

    fun updateName(name: String?) {
        // A null name leaves the stored routine unchanged.
        if (name != null) {
            saveRoutine(loadRoutine().copy(sound = name))
        }
    }

    fun updateTime(time: String) {
        saveRoutine(loadRoutine().copy(minTime = time))
    }
}
