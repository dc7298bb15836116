/*
 * Drives the advent calendar screen: it builds a grid of doors for days 1 through 27 from
 * AdventCalendar and AdventCalendarRepository and publishes it as one immutable UI state through a
 * StateFlow. Door taps become locked hints, paywall requests, reopenings or new openings. A new
 * opening takes two steps: onDoorTapped sets openingDay, then onTodayRevealed calls revealDay,
 * which records the day and sets presentedDay. onResume clears both and rebuilds. Coroutine jobs
 * in viewModelScope time the locked hint, the return prompt and a midnight refresh. The tap,
 * refresh and resume paths first call resetIfUnavailable, which tears everything down when the
 * calendar is no longer available.
 */
package advent

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.abtest.cache.AbTestRemoteCache
import com.velmerel.advent.AdventCalendar
import com.velmerel.advent.AdventCalendarRepository
import com.velmerel.advent.AdventDoor
import com.velmerel.advent.AdventReminder
import com.velmerel.advent.AdventScene
import com.velmerel.advent.AdventSoundPlayer
import com.velmerel.advent.AdventStatus
import com.velmerel.advent.DoorHaptics
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppSettings
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDateTime
import java.time.format.TextStyle
import java.time.temporal.WeekFields
import java.util.Locale

class AdventCalendarViewModel : ViewModel() {

    /**
     * Single source of UI state; every change goes through update with copy, so collectors always
     * see a whole consistent snapshot.
     */
    private val mutableState = MutableStateFlow(AdventCalendarUiState())
    val state: StateFlow<AdventCalendarUiState> = mutableState.asStateFlow()

    private val doorAnimator = AdventSoundPlayer()
    private val soundEffects = DoorHaptics()

    /**
     * Makes trackScreenView fire only once for the lifetime of this ViewModel.
     */
    private var viewTracked = false
    private var origin: String? = null
    /**
     * Premium flag captured at the last buildCalendar; onDoorTapped compares it with AppSettings
     * to detect a change and rebuild paywall flags.
     */
    private var premium = false
    /**
     * Set to true by onPause and to false by onResume, onClose and resetIfUnavailable;
     * enableAnimations checks it before restarting ambience.
     */
    private var resumed = false
    private var animationsEnabled = true
    /**
     * Incremented on each reveal so that every AdventPresentedDay carries a distinct token, even
     * when the same day is shown twice.
     */
    private var revealSeq = 0L

    /**
     * Day opened as today's door during this visit; onResume consumes it to decide whether to
     * schedule the return prompt.
     */
    private var pendingDay: Int? = null

    private var lockedDoorJob: Job? = null
    private var reopenJob: Job? = null
    private var midnightJob: Job? = null

    /**
     * Prepares the weekday header and the leading empty cells, builds the doors, and then starts
     * the midnight refresh and the availability observer.
     */
    init {
        val dLocale = Locale.getDefault()
        val wFirst = WeekFields.of(dLocale).firstDayOfWeek
        val todayYear = AdventCalendar.yearOf()
        val firstDay = AdventCalendar.dateOf(day = 1, year = todayYear)
        // Seven narrow weekday labels, starting at the locale's first day of the week.
        val week = (0..<7).map {
            wFirst.plus(it.toLong()).getDisplayName(TextStyle.NARROW_STANDALONE, dLocale)
                .uppercase(dLocale)
        }
        // Number of empty cells before day 1. Example: day 1 on a Wednesday (value 3) with weeks
        // starting Monday (1) gives (3 - 1 + 7) % 7 = 2, and with weeks starting Sunday (7) gives
        // (3 - 7 + 7) % 7 = 3. The + 7 keeps the result non-negative.
        val blanks = (firstDay.dayOfWeek.value - wFirst.value + 7) % 7
        mutableState.update { it.copy(weekdaySymbols = week, leadingBlanks = blanks) }

        buildCalendar()
        startMidnightTimer()
        observeDateChanges()
    }

    fun trackScreenView(origin: String?) {
        if (viewTracked) return
        viewTracked = true
        this.origin = origin
        // A null origin is reported as "Reminder".
        AnalyticsManager.registerAction(
            "Advent Calendar Screen - Viewed",
            mapOf(
                "day" to state.value.today,
                "Origin" to (origin ?: "Reminder")
            )
        )
    }

    fun refresh() {
        if (resetIfUnavailable()) return
        // Rebuilds only when no door is opening or presented, so a refresh does not disturb a
        // reveal in progress.
        if (state.value.openingDay == null && state.value.presentedDay == null) {
            buildCalendar()
        }
    }

    /**
     * Closing the presented day happens here: the opening and presented day are cleared and the
     * calendar is rebuilt.
     */
    fun onResume() {
        resumed = false
        doorAnimator.duckCues()
        val current = state.value
        if (current.presentedDay == null && current.openingDay == null) return
        val day = current.presentedDay?.content?.day
        val openedDay = pendingDay
        pendingDay = null
        // Bumps the cooldown counter of the presented day. Example: day 5 with no entry becomes 1,
        // and the next time it becomes 2. This gives the UI a changed value to react to.
        mutableState.update { s ->
            s.copy(
                openingDay = null,
                presentedDay = null,
                cooldownTriggers = day?.let { d ->
                    s.cooldownTriggers + (d to (s.cooldownTriggers[d] ?: 0) + 1)
                } ?: s.cooldownTriggers
            )
        }
        // The availability check runs after clearing the presented day, so a reset also finds that
        // state already empty.
        if (resetIfUnavailable()) return
        buildCalendar()
        // The return prompt is scheduled only if the day opened during this visit is still today;
        // a date change in the meantime skips it.
        if (openedDay != null && openedDay == state.value.today) {
            scheduleTodayDoor(openedDay)
        }
    }

    fun onPause() {
        resumed = true
        if (animationsEnabled) doorAnimator.startAmbience()
    }

    fun onDoorTapped(day: Int) {
        val current = state.value
        // Taps are ignored while a door is opening or a day is presented.
        if (current.openingDay != null || current.presentedDay != null) return
        if (resetIfUnavailable()) return

        // Rebuilds first if the premium status or the current day changed since the last build, so
        // that the door looked up below has current state and paywall flags.
        if (AppSettings.isPremium() != premium) {
            buildCalendar()
        } else {
            val today = AdventCalendar.findDay()
            if (today == null || today != current.today) {
                buildCalendar()
            }
        }

        val door = state.value.doors.firstOrNull { it.day == day } ?: return

        if (door.state == AdventStatus.Locked) {
            showLockedDoor(day)
            return
        }

        if (door.isPaywalled) {
            AnalyticsManager.registerAction(
                "Advent Calendar - Missed Door Paywall Shown",
                mapOf("day" to day)
            )
            soundEffects.play(DoorHaptics.Moment.Locked)
            // A fresh nanoTime value makes each request differ from the previous one, so StateFlow
            // emits even on repeated paywall taps; resetFlags clears it.
            mutableState.update { it.copy(paywallRequest = System.nanoTime()) }
            return
        }

        // Opened doors skip the opening step and are revealed at once, with no flight delay and no
        // celebration.
        if (door.state == AdventStatus.Opened) {
            reopenJob?.cancel()
            AnalyticsManager.registerAction(
                "Advent Calendar - Door Reopened",
                mapOf("day" to day)
            )
            soundEffects.play(DoorHaptics.Moment.Reopening)
            playFlightAnimation(0.0)
            revealDay(day = day, celebrates = false)
            return
        }

        reopenJob?.cancel()
        AnalyticsManager.registerAction(
            "Advent Calendar - Door Opened",
            mapOf(
                "day" to day,
                "state" to if (door.state == AdventStatus.Today) "today" else "missed"
            )
        )
        soundEffects.play(DoorHaptics.Moment.DoorOpening)
        doorAnimator.playCue(AdventSoundPlayer.Cue.Latch)
        doorAnimator.playCue(AdventSoundPlayer.Cue.Door, delaySeconds = 0.05)
        // Only today's door is remembered for the return prompt, and not day 27.
        if (door.state == AdventStatus.Today && day < 27) {
            pendingDay = day
        }
        // Hands the opening animation to the UI, which is expected to call onTodayRevealed with
        // the same day when it finishes.
        mutableState.update { it.copy(openingDay = day) }
    }

    fun releaseDoor() {
        doorAnimator.prepare()
    }

    fun disableAnimations() {
        animationsEnabled = false
        doorAnimator.pauseAll()
        soundEffects.stop()
    }

    fun enableAnimations() {
        animationsEnabled = true
        if (resumed && state.value.presentedDay != null) {
            doorAnimator.startAmbience()
        }
    }

    fun onTodayRevealed(day: Int) {
        // Ignores reveals that do not match the door currently opening, such as stale callbacks
        // after onResume cleared openingDay.
        if (state.value.openingDay != day) return
        playFlightAnimation(0.45)
        revealDay(day = day, celebrates = true)
    }

    fun playRevealAnimation() {
        if (!animationsEnabled) return
        doorAnimator.playCue(AdventSoundPlayer.Cue.Reveal)
    }

    /**
     * Marks a single door as opened locally without a rebuild, clears its paywall flag and stops
     * its glow if it was the glowing day, then refreshes the verse card.
     */
    fun markDoorOpened(day: Int) {
        mutableState.update { s ->
            s.copy(
                doors = s.doors.map { door ->
                    if (door.day != day) door
                    else door.copy(state = AdventStatus.Opened, isPaywalled = false)
                },
                glowingDay = if (s.glowingDay == day) null else s.glowingDay
            )
        }
        updateVerseDisplay()
    }

    fun onClose() {
        resumed = false
        soundEffects.play(DoorHaptics.Moment.Closing)
        doorAnimator.duckCues()
        doorAnimator.playCue(AdventSoundPlayer.Cue.Closing, delaySeconds = 0.8)
    }

    fun resetFlags() {
        mutableState.update { it.copy(paywallRequest = null) }
    }

    fun resetDisplay() {
        mutableState.update { it.copy(close = true) }
    }

    fun dismissReturnPrompt() {
        mutableState.update { it.copy(returnPromptDoor = null) }
        refresh()
    }

    /** Devuelve false (y reinicia el estado) si el calendario ya no está disponible. */
    fun isAvailable(): Boolean = !resetIfUnavailable()

    /**
     * If the repository has no content for the day, the opening is cancelled by clearing both day
     * fields. Otherwise the day is recorded for the current year, and the reminder log is written
     * only when markDayOpened reports true.
     */
    private fun revealDay(day: Int, celebrates: Boolean) {
        val content = AdventCalendarRepository.findDay(day)
        if (content == null) {
            mutableState.update { it.copy(openingDay = null, presentedDay = null) }
            return
        }
        val year = state.value.year
        if (AdventCalendarRepository.markDayOpened(day, year)) {
            AdventReminder.logDoorOpened(day, year)
        }
        AdventCalendarRepository.migrate()
        revealSeq += 1
        mutableState.update {
            it.copy(
                presentedDay = AdventPresentedDay(
                    content = content,
                    celebratesOpening = celebrates,
                    token = revealSeq
                )
            )
        }
    }

    /**
     * Does nothing if AdventCalendar.findDay returns null, so the previous state stays in place.
     * Otherwise the door grid, progress, today, year and glow are all recomputed from the
     * repository.
     */
    private fun buildCalendar() {
        val today = AdventCalendar.findDay() ?: return
        val year = AdventCalendar.yearOf()
        premium = AppSettings.isPremium()
        val openedSet = AdventCalendarRepository.getOpenedDays(year)
        val scenes = AdventCalendarRepository.loadDays().associate { d ->
            d.day to AdventScene.findSceneById(d.scene)
        }

        val doors = (1..27).map { d ->
            val door = AdventCalendarRepository.doorState(d, today, openedSet)
            AdventDoor(
                day = d,
                state = door,
                weekday = AdventCalendar.weekdayLabel(d, year),
                dayOfMonth = AdventCalendar.dayOfMonthOf(d, year),
                thumbnail = if (door != AdventStatus.Locked) scenes[d]?.thumbnail else null,
                isPaywalled = door == AdventStatus.Missed &&
                    !AdventCalendarRepository.isNearToday(d, today, premium)
            )
        }

        // Only opened days within 1..27 count. Example: 9 opened days give progress 9 / 27 ≈ 0.33,
        // and today = 20 gives remainingDays = 7.
        val openedCount = openedSet.count { it in 1..27 }
        mutableState.update {
            it.copy(
                doors = doors,
                remainingDays = 27 - today,
                progress = openedCount / 27f,
                today = today,
                year = year,
                glowingDay = if (doors[today - 1].state == AdventStatus.Today) today else null
            )
        }
        updateVerseDisplay()
    }

    private fun scheduleTodayDoor(day: Int) {
        val year = state.value.year
        // Skipped when reminders are already on or the prompt was already shown this year.
        if (AdventReminder.isEnabled() || AdventCalendarRepository.isReturnPromptShown(year)) return
        val nextDay = day + 1
        // Builds a door for the following day for the prompt; it is not part of the grid.
        val nextDoor = AdventDoor(
            day = nextDay,
            state = AdventStatus.Today,
            weekday = AdventCalendar.weekdayLabel(nextDay, year),
            dayOfMonth = AdventCalendar.dayOfMonthOf(nextDay, year),
            thumbnail = null
        )
        reopenJob?.cancel()
        // After 650 ms the prompt is shown, but only if the calendar day has not changed
        // meanwhile. Any earlier pending prompt job is cancelled first.
        reopenJob = viewModelScope.launch {
            delay(650)
            if (AdventCalendar.findDay() != day) return@launch
            mutableState.update { it.copy(returnPromptDoor = nextDoor) }
        }
    }

    private fun showLockedDoor(day: Int) {
        // lockedHintDays is the distance from today, for example day 12 tapped on day 9 gives 3.
        // shakeTriggers is a per-day counter that increments on each tap.
        mutableState.update { s ->
            s.copy(
                lockedHintDays = day - s.today,
                shakeTriggers = s.shakeTriggers + (day to (s.shakeTriggers[day] ?: 0) + 1)
            )
        }
        soundEffects.play(DoorHaptics.Moment.Locked)
        doorAnimator.playCue(AdventSoundPlayer.Cue.Locked)
        AnalyticsManager.registerAction(
            "Advent Calendar - Locked Door Tapped",
            mapOf("day" to day)
        )
        lockedDoorJob?.cancel()
        // Restarting the job on each tap keeps the hint visible for 2.4 s after the latest tap.
        lockedDoorJob = viewModelScope.launch {
            delay(2400)
            mutableState.update { it.copy(lockedHintDays = null) }
        }
    }

    /**
     * Builds today's card. There is no card unless today's door is Today or Opened. An unopened
     * door yields a call-to-action card with an empty verse and no thumbnail; an opened one shows
     * its verse, reference and thumbnail.
     */
    private fun updateVerseDisplay() {
        val current = state.value
        val today = current.doors.getOrNull(current.today - 1)
        if (today == null ||
            (today.state != AdventStatus.Today && today.state != AdventStatus.Opened)
        ) {
            mutableState.update { it.copy(todayCard = null) }
            return
        }
        val weekday = formatWeekdayName(
            AdventCalendar.dateOf(current.today, current.year).dayOfWeek
        )
        val content = AdventCalendarRepository.findDay(current.today)
            ?.takeIf { today.state == AdventStatus.Opened }
        mutableState.update {
            it.copy(
                todayCard = AdventTodayCardState(
                    day = current.today,
                    weekday = weekday,
                    dayOfMonth = today.dayOfMonth,
                    verse = content?.verse.orEmpty(),
                    reference = content?.reference.orEmpty(),
                    thumbnail = if (content != null) today.thumbnail else null,
                    isCallToAction = content == null
                )
            )
        }
    }

    /**
     * Sleeps until one second past the next local midnight, then refreshes and repeats. Example:
     * at 23:59:00 the delay is 60,000 + 1,000 = 61,000 ms.
     */
    private fun startMidnightTimer() {
        midnightJob?.cancel()
        midnightJob = viewModelScope.launch {
            while (true) {
                val now = LocalDateTime.now()
                val tomorrow = now.toLocalDate().plusDays(1).atStartOfDay()
                delay(Duration.between(now, tomorrow).toMillis() + 1000)
                refresh()
            }
        }
    }

    private fun observeDateChanges() {
        viewModelScope.launch {
            // drop(1) skips the first emitted value, so only later updates trigger the
            // availability check.
            AbTestRemoteCache.lastUpdate.drop(1).collect { resetIfUnavailable() }
        }
    }

    private fun formatWeekdayName(day: DayOfWeek): String {
        val locale = Locale.getDefault()
        return day.getDisplayName(TextStyle.FULL, locale).uppercase(locale)
    }

    /**
     * Returns true after a teardown: all three jobs are cancelled, audio stops and transient state
     * is cleared with close = true. Because midnightJob is cancelled, no further midnight
     * refreshes run.
     */
    private fun resetIfUnavailable(): Boolean {
        if (AdventCalendarRepository.isAvailable()) return false
        reopenJob?.cancel()
        lockedDoorJob?.cancel()
        midnightJob?.cancel()
        pendingDay = null
        resumed = false
        doorAnimator.pauseAll()
        soundEffects.stop()
        mutableState.update {
            it.copy(
                openingDay = null,
                presentedDay = null,
                paywallRequest = null,
                returnPromptDoor = null,
                lockedHintDays = null,
                close = true
            )
        }
        return true
    }

    /**
     * Three cues are timed relative to arrivalDelay: flight at the delay, arrival 0.9 s later and
     * whoosh 1.35 s later. onTodayRevealed passes 0.45 and a reopen passes 0.
     */
    private fun playFlightAnimation(arrivalDelay: Double) {
        if (!animationsEnabled) return
        doorAnimator.playCue(AdventSoundPlayer.Cue.Flight, arrivalDelay)
        doorAnimator.playCue(AdventSoundPlayer.Cue.Arrival, arrivalDelay + 0.9)
        doorAnimator.playCue(AdventSoundPlayer.Cue.Whoosh, arrivalDelay + 1.35)
    }

    /**
     * Releases doorAnimator and stops soundEffects when the ViewModel is destroyed.
     */
    override fun onCleared() {
        doorAnimator.release()
        soundEffects.stop()
    }

    companion object
}
