package app.model

import com.velmerel.model.orderedWeekDays

/** The week days and per-day values in the order the device's locale shows a week. */
object WeekDayOrder {
    fun weekDays(): List<WeekDay> = orderedWeekDays

    /** [values] is indexed by WeekDay ordinal; the result follows [weekDays]. */
    fun orderedValues(values: List<Boolean>): List<Boolean> = weekDays().map { values[it.ordinal] }
}
