/*
 * Captures the calendar state once, at construction, for both widget layouts to read. When the
 * repository is unavailable, todayNumber stays null, openedDays stays empty and the message falls
 * back to a countdown. Fields initialise top to bottom, so each one may only read the fields
 * declared above it.
 */
package advent.widget

import android.content.Context
import app.resources.R
import com.velmerel.advent.AdventCalendar
import com.velmerel.advent.AdventCalendarRepository
import com.velmerel.advent.AdventDay
import com.velmerel.advent.AdventStatus
import java.util.Locale

internal class AdventSnapshot(context: Context) {
  private val isPremium: Boolean = AdventCalendarRepository.isAvailable()
  val todayNumber: Int? = if (isPremium) AdventCalendar.findDay() else null
  private val monthLabelSource: Int = AdventCalendar.yearOf()
  private val openedDays: Set<Int> =
    if (todayNumber != null) AdventCalendarRepository.getOpenedDays(monthLabelSource) else emptySet()
  private val isTodayOpened: Boolean = todayNumber != null && openedDays.contains(todayNumber)
  val monthLabel: String? =
    todayNumber?.let {
      AdventCalendar.shortDateLabel(
        it,
        monthLabelSource,
        Locale.getDefault()
      )
    }
  // Days opened in a row, counting back from today.
  private val streak: Int =
    todayNumber?.let { today -> (today downTo 1).takeWhile { it in openedDays }.size } ?: 0
  private val remainingDays: Int = AdventCalendar.daysUntilAdvent()
  val todayAdvent: AdventDay? =
    todayNumber?.takeIf { isTodayOpened }
      ?.let {
        AdventCalendarRepository.findDay(it)
      }

  /**
   * Branch order matters: the countdown cases come first, and an unopened today wins over any
   * streak, so the streak strings only ever show a count of at least 1.
   */
  val message: String =
    when {
      todayNumber == null && remainingDays == 1 -> context.getString(R.string.one_day_remaining)
      todayNumber == null -> context.getString(R.string.days_remaining, remainingDays)
      !isTodayOpened -> context.getString(R.string.not_opened)
      streak == 1 -> context.getString(R.string.one_day_streak)
      else -> context.getString(R.string.days_streak, streak)
    }

  /**
   * Opened days take precedence; without a today every day is Locked, since openedDays is then
   * empty.
   */
  fun getDayState(day: Int): AdventStatus = when {
    day in openedDays -> AdventStatus.Opened
    todayNumber == null -> AdventStatus.Locked
    else -> AdventCalendarRepository.doorState(day, todayNumber, openedDays)
  }
}
