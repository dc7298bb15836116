package advent

import com.velmerel.advent.AdventCalendar
import com.velmerel.advent.AdventCalendarRepository

/**
 * What the advent bar shows: today's calendar day number, its weekday label, and whether
 * today's day has not been opened yet.
 *
 * Returns `null` (the bar isn't rendered at all) when the calendar isn't available or there is
 * no calendar day today.
 */
internal data class AdventMainBarState(
    val dayOfMonth: Int,
    val weekday: String,
    val isPending: Boolean,
) {
    companion object {
        /**
         * Companion invoke makes AdventMainBarState() read like a constructor while returning a
         * nullable value.
         */
        operator fun invoke(): AdventMainBarState? {
            // Availability is checked before any calendar lookups.
            if (!AdventCalendarRepository.isAvailable()) return null
            val day = AdventCalendar.findDay() ?: return null
            val month = AdventCalendar.yearOf()
            return AdventMainBarState(
                dayOfMonth = AdventCalendar.dayOfMonthOf(day, month),
                weekday = AdventCalendar.weekdayLabel(day, month),
                isPending = day !in AdventCalendarRepository.getOpenedDays(month),
            )
        }
    }
}
