/*
 * Gives the seven-day window that contains the streak's last date, with weeks counted from the
 * first recorded day. With 10 statuses and the first day as day 1, the window starts on day 8 and
 * ends on day 14.
 */
package streaks

import app.utils.DateUtils
import java.time.LocalDate
import java.time.temporal.ChronoUnit

class StreakWeekRange(streak: Streak) : ClosedRange<LocalDate> {
    private val lastDate = DateUtils.toLocalDate(streak.date)
    private val firstDate = lastDate.minusDays(streak.streaks.size - 1L)
    private val weekDays = ChronoUnit.DAYS.between(firstDate, lastDate).toInt()

    override val start: LocalDate = firstDate.plusDays(weekDays / 7 * 7L)
    override val endInclusive: LocalDate = this.start.plusDays(6L)

    fun weekDates() = (0..6).map { start.plusDays(it.toLong()) }
}
