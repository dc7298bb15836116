/*
 * Keeps the routines screen state in a StateFlow. It sets the FAQ and premium flags when
 * constructed, then loads the filtered routine list on a background dispatcher in init. Every list
 * refresh goes through filterRoutines, which calls PrayerMomentsScheduler.disablePrayerMoments
 * before loading routines. It then drops the daily-chat and prayer-moments routines when the chat
 * feature is unavailable. Callbacks that change state update only the fields they affect through
 * copy.
 */
package app.reminders.ui

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.velmerel.managers.AppContextProvider
import com.velmerel.managers.RemindersManager
import com.velmerel.managers.RoutineRepository
import com.velmerel.managers.SettingsManager
import com.velmerel.model.Routine

import app.chat.DailyChatScheduler
import app.chat.PrayerMomentsScheduler

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RoutinesViewModel : ViewModel() {

    /**
     * Initial FAQ and premium values are read synchronously at construction; routines stay empty
     * until the init load finishes.
     */
    private val _state = MutableStateFlow(
        RoutinesScreenState(
            showFaq = !RemindersManager.hasNoIssues(AppContextProvider.context),
            isPremium = SettingsManager.isPremium()
        )
    )
    val state: StateFlow<RoutinesScreenState> = _state

    init {
        viewModelScope.launch {
            // Runs on IO because filterRoutines reads the repository; showFaq is recomputed once
            // the load returns.
            val routines = withContext(Dispatchers.IO) { filterRoutines() }
            _state.update { it.copy(
                routines = routines,
                showFaq = !RemindersManager.hasNoIssues(AppContextProvider.context)
            ) }
        }
    }

    private fun filterRoutines(): List<Routine> {
        // Runs on every call, so each refresh also triggers this scheduler call.
        PrayerMomentsScheduler.disablePrayerMoments()

        val all = RoutineRepository.loadRoutines()
        // Without the chat feature, the chat and prayer routines are hidden
        return if (DailyChatScheduler.INSTANCE.isChatFeatureAvailable()) all
        else all.filter { it.routineId != "daily-chat" && it.routineId != "prayer-moments" }
    }

    fun onPaywallResult() {
        viewModelScope.launch {
            _state.update { it.copy(isPremium = SettingsManager.isPremium()) }
        }
    }

    fun onReminderResult(context: Context) {
        viewModelScope.launch {
            val filtered = withContext(Dispatchers.IO) { filterRoutines() }

            // Rescheduling happens after the list is reloaded and before the new list is
            // published.
            RemindersManager.rescheduleAll(context)

            _state.update { it.copy(routines = filtered) }
        }
    }

    fun onResume() {
        viewModelScope.launch {
            _state.update { it.copy(showFaq = !RemindersManager.hasNoIssues(AppContextProvider.context)) }
        }
    }

    fun updateReminders(context: Context) {
        RemindersManager.rescheduleAll(context)
    }

    fun toggleRoutineActive(routine: Routine) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                RoutineRepository.updateRoutine(
                    routine.copy(isActive = !routine.isActive)
                )
                // Reloading after updateRoutine makes the published list carry the flipped
                // isActive value.
                _state.update { it.copy(routines = filterRoutines()) }
            }
        }
    }
}
