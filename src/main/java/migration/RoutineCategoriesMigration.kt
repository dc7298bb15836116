/*
 * Normalises every saved routine. Start and end times are rounded to the half hour and rewritten
 * as HH:mm strings, and the reminder count is clamped into 0..30. All routines are loaded, changed
 * in place, and saved back together in one call.
 */
package migration

import android.content.Context
import app.utils.DateUtils
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.RoutineRepository
import com.velmerel.model.Routine
import java.util.Calendar
import java.util.Date

class RoutineCategoriesMigration : Migration {
    override fun name() = "Routine Categories"

    override fun onSetup() {
        super.onSetup()
    }

    override fun migrate(context: Context) {
        val routines = RoutineRepository.loadRoutines().toMutableList()
        // With no routines, nothing is saved.
        if(routines.isEmpty()) return

        for (routine in routines) {
            migrateStartEnd(routine)
            migrateReminderNumber(routine)
            if(routine.routineId == "practice"){
            }
            if(routine.routineId == "daily-affirmation"){
            }
        }
        RoutineRepository.saveRoutines(routines)
    }

    /**
     * Rounding is done by RoutineRepository.roundToHalfHour. Formatting as HH:mm keeps only the
     * time of day.
     */
    private fun migrateStartEnd(routine: Routine){
        val routineStart = routine.start
        val roundedStart =
            RoutineRepository.roundToHalfHour(Calendar.getInstance().apply {
                time = routineStart
            })
        routine.startDate = DateUtils.formatDate(Date(roundedStart.timeInMillis), "HH:mm")
        // The end is only rewritten when endDate is set. If start and end round to the same hour
        // and minute, the end is moved 30 minutes later, so both rounding to 09:00 gives an end of
        // 09:30.
        if (!routine.endDate.isNullOrEmpty()) {
            val routineEnd = routine.end
            val roundedEnd = RoutineRepository.roundToHalfHour(Calendar.getInstance().apply {
                // end must be non-null whenever endDate is non-empty. Otherwise this throws, and
                // the runner records the failure.
                time = routineEnd!!
            })
            if (
                roundedStart.get(Calendar.MINUTE) == roundedEnd.get(Calendar.MINUTE) &&
                roundedStart.get(Calendar.HOUR_OF_DAY) == roundedEnd.get(Calendar.HOUR_OF_DAY)
            ) {
                roundedEnd.add(Calendar.MINUTE, 30)
            }
            routine.endDate = DateUtils.formatDate(Date(roundedEnd.timeInMillis), "HH:mm")
        }
    }

    /**
     * A count outside 0..30 is clamped and written to number, so 45 becomes 30 and -2 becomes 0.
     * Counts inside the range are left unchanged.
     */
    private fun migrateReminderNumber(routine: Routine){
        val range = DEFAULT_RANGE
        if(routine.count !in range){
            AnalyticsManager.trackDebugEvent("Debug-Migration", "value" to "migrateReminderNumber")
            routine.number = routine.count.coerceIn(range)
        }
    }

    companion object {
        private val DEFAULT_RANGE = 0..30
    }
}
