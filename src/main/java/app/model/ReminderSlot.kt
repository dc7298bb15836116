/*
 * Pairs a reminder time with its Routine.
 */
package app.model

import com.velmerel.model.Routine
import java.util.Date

data class ReminderSlot(val time: Date, val routine: Routine)
