/*
 * Replaces deprecated routine sounds with system_default and saves the routines one at a time.
 */
package migration

import android.content.Context
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.RoutineRepository

class RoutineSoundsMigration : Migration {

    override fun name() = "Routine Sounds"

    override fun onSetup() {
        super.onSetup()
    }

    override fun migrate(context: Context) {
        val routines = RoutineRepository.loadRoutines()
        val deprecatedSounds = listOf(
            "tada",
            "drop",
            "chimes",
            "acme_siren",
            "videogame"
        )
        // Routines with any other sound are saved back unchanged, so every loaded routine is
        // rewritten.
        routines.forEach {
            if(deprecatedSounds.contains(it.sound)){
                AnalyticsManager.trackDebugEvent("Debug-Migration", "value" to "routineSounds")
                RoutineRepository.saveRoutine(it.copy(sound = "system_default"))
            } else {
                RoutineRepository.saveRoutine(it)
            }
        }
    }
}
