/*
 * Edits one routine kept in SavedStateHandle under the key "routine" and mirrors it into a Compose
 * UI state. Reads go through loadRoutine, which stores a default routine on first use. Writes go
 * through saveRoutine, which also rebuilds the UI state. The toggle and update actions then sync
 * the stored routine with RoutineRepository inside viewModelScope.
 */
package app.routine

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.RoutineRepository
import model.Routine
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.launch
import app.routinestate.RoutineEditState
import app.utils.configuredContext
import app.utils.successOrNpe

class RoutineEditViewModel(
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Built at construction, so this first loadRoutine call already stores the default routine
     * when none was saved.
     */
    private val uiState: MutableState<RoutineEditState> = mutableStateOf(
        RoutineEditState.createState(
            routine = loadRoutine(),
            context = provideContext()
        )
    )
    private fun getRoutine(): Routine = loadRoutine()

    fun getUiState(): RoutineEditState {
        return uiState.value
    }

    private fun applyRoutine(routine: Routine) {
        saveRoutine(routine)
    }

    private fun createDefaultRoutine(): Routine {
        val defaultRoutine = RoutineRepository.createPracticeRoutine().toPracticeRoutine()
        // Keeps only the hour, so at 14:37 the default time becomes "14:00".
        val default = LocalDateTime.now().withMinute(0).format(DateTimeFormatter.ofPattern("HH:mm"))
        return defaultRoutine.copy(time = default)
    }

    private fun provideContext(): Context {
        return AppContextHolder.getContext().configuredContext()
    }

    // Stores a default routine when none is saved yet, then reads the stored one
    private fun loadRoutine(): Routine {
        // On a failed lookup the default is written first, so the getOrElse read of the handle
        // then finds it.
        return savedStateHandle.get<Routine>(key = "routine").successOrNpe()
            .onFailure { savedStateHandle["routine"] = createDefaultRoutine() }
            .getOrElse { savedStateHandle["routine"]!! }
    }

    private fun saveRoutine(routine: Routine) {
        savedStateHandle["routine"] = routine
        setUiState(RoutineEditState.createState(routine, provideContext()))
    }

    fun setUiState(value: RoutineEditState) {
        uiState.value = value
    }

    fun toggleRoutineActive() {
        viewModelScope.launch {
            // The flipped copy is saved before the checks, so each later getRoutine call sees the
            // new isActive value; inactive means deleted from the repository, active means
            // appended.
            applyRoutine(getRoutine().copy(isActive = !getRoutine().isActive))
            if (!getRoutine().isActive) RoutineRepository.deleteRoutine(getRoutine().toStoredRoutine())
            else RoutineRepository.appendRoutineAsync(getRoutine().toStoredRoutine())
        }
    }

    fun updateRoutine(updated: RoutineEditState) {
        saveRoutine(loadRoutine().copy(time = updated.time, name = updated.name))
        viewModelScope.launch {
            if (getRoutine().isActive) RoutineRepository.deactivateRoutineAsync(getRoutine().toStoredRoutine())
        }
    }
}
