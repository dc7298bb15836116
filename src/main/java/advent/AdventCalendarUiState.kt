/*
 * Bundles every value the advent calendar screen draws into one immutable data class, so each
 * change is a new instance; a null optional field means no value of that kind is set.
 */
package advent

import com.velmerel.advent.AdventCalendar
import com.velmerel.advent.AdventDoor

/**
 * The defaults give an empty door list, day 1, zero progress and no optional values, so the class
 * can be built with no arguments.
 */
data class AdventCalendarUiState(
    val doors: List<AdventDoor> = emptyList(),
    val today: Int = 1,
    val year: Int = AdventCalendar.yearOf(),
    val weekdaySymbols: List<String> = emptyList(),
    val leadingBlanks: Int = 0,
    val progress: Float = 0f,
    val remainingDays: Int = 0,
    val todayCard: AdventTodayCardState? = null,
    val glowingDay: Int? = null,
    val openingDay: Int? = null,
    val presentedDay: AdventPresentedDay? = null,
    val lockedHintDays: Int? = null,
    val shakeTriggers: Map<Int, Int> = emptyMap(),
    val cooldownTriggers: Map<Int, Int> = emptyMap(),
    val paywallRequest: Long? = null,
    val returnPromptDoor: AdventDoor? = null,
    val close: Boolean = false
)
