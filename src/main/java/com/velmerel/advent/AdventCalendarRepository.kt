package com.velmerel.advent

import android.annotation.SuppressLint
import androidx.core.content.edit
import app.abtest.cache.FeatureFlag
import app.abtest.cache.ParameterFlags
import app.utils.logDebug
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velmerel.managers.AppContextProvider
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.QuoteHelper
import com.velmerel.managers.SettingsManager
import com.velmerel.model.UserQuote

/**
 * Data + pure helpers for the Advents Calendar.
 *
 * The verses are **bundled** in `assets/advent/advent_calendar.json` and read from
 * disk. Open state per day is persisted locally; everything else is derived.
 */
object AdventCalendarRepository {

fun isExperimentEnabled(): Boolean = false

    /**
     * The remote flag is read only when isExperimentEnabled is true.
     */
    fun isFeatureEnabled(): Boolean =
        isExperimentEnabled() && ParameterFlags.isEnabled(FeatureFlag.AdventCalendar)

    fun isAvailable(): Boolean = isFeatureEnabled() && AdventCalendar.isInAdvent()

    /**
     * Opened and tooltip keys get the year appended.
     */
    private const val OPENED_KEY = "advent_calendar_opened_days_"
    private const val TOOLTIP_SHOWN_KEY = "advent_calendar_bar_tooltip_shown_"
    /**
     * Suffixed with the day number only, so the flag is shared across years.
     */
    private const val RETURN_PROMPT_SHOWN_KEY = "advent_calendar_return_prompt_shown_"

    // ===== Persistence =====

    private val prefs get() = app.utils.getAppPreferences2(AppContextProvider.context)

    /**
     * Entries that aren't integers are dropped.
     */
    fun getOpenedDays(year: Int): Set<Int> =
        (prefs.getStringSet(OPENED_KEY + year, emptySet()) ?: emptySet())
            .mapNotNull { it.toIntOrNull() }.toSet()

    fun markTooltipShown(year: Int = AdventCalendar.yearOf()) =
        prefs.edit { putBoolean(TOOLTIP_SHOWN_KEY + year, true) }

    /** Marks [day] opened. Returns true if this is its **first** open (per-year bookmark). */
    fun markDayOpened(day: Int, year: Int = AdventCalendar.yearOf()): Boolean {
        val current = getOpenedDays(year)
        if (day in current) return false
        // SharedPreferences holds string sets only, so days are saved as strings.
        prefs.edit { putStringSet(OPENED_KEY + year, (current + day).map { it.toString() }.toSet()) }
        return true
    }

    /** True when [unlocked], or when [day] lies at most one day before [today]. */
    fun canOpenDay(day: Int, today: Int, unlocked: Boolean): Boolean =
        unlocked || today - day <= 1

    /** The same rule as [canOpenDay], under the name the calendar screen uses. */
    fun isNearToday(day: Int, today: Int, unlocked: Boolean): Boolean = canOpenDay(day, today, unlocked)

    /**
     * Moves opened days saved under the key without a year into [year]'s key, so they keep
     * counting as opened.
     */
    fun migrate(year: Int = AdventCalendar.yearOf()) {
        val legacy = prefs.getStringSet(OPENED_KEY, null) ?: return
        val merged = getOpenedDays(year).map { it.toString() }.toSet() + legacy
        prefs.edit {
            putStringSet(OPENED_KEY + year, merged)
            remove(OPENED_KEY)
        }
    }

    /**
     * Check order matters: a future day stays Locked even if opened, and Opened wins over Today.
     * Example: day 5, today 3 gives Locked.
     */
    fun doorState(day: Int, today: Int, opened: Set<Int>): AdventStatus {
        if (day > today) return AdventStatus.Locked
        if (day in opened) return AdventStatus.Opened
        if (day == today) return AdventStatus.Today
        return AdventStatus.Missed
    }

    fun schedule() {
        AdventReminder.scheduleAlarm(AppContextProvider.context)
    }

    // ===== Favorites actions (thin wrappers over QuoteHelper) =====

    fun toUserQuote(day: AdventDay) = UserQuote(
        quote = day.favoriteQuote,
        id = day.favoriteQuoteId
    )

    /**
     * Matches on the id part before "_", ignoring case, so "…000000000007_x" still counts as day
     * 7.
     */
    fun hasFavoriteQuote(day: AdventDay): Boolean =
        FavoritesManager.favorites.any { it.id.substringBefore("_").equals(day.favoriteQuoteId, true) }

    /**
     * Returns the new state: true when the quote was added.
     */
    fun toggleFavoriteQuote(day: AdventDay): Boolean {
        val existing = findUserQuote(day)
        return if (existing != null) {
            QuoteHelper.removeQuote(existing)
            false
        } else {
            QuoteHelper.addQuote(toUserQuote(day))
            true
        }
    }

    private fun findUserQuote(day: AdventDay): com.velmerel.model.UserQuote? =
        FavoritesManager.favorites.firstOrNull {
            it.id.substringBefore("_").equals(day.favoriteQuoteId, true)
        }

    /** The entry for the given day (from the bundled JSON). */
    fun findDay(day: Int): AdventDay? =
        loadDays().firstOrNull { it.day == day }

    fun isReturnPromptShown(day: Int): Boolean =
        prefs.getBoolean(RETURN_PROMPT_SHOWN_KEY + day, false)

    /** No-op. */
    fun resetState() {}

    fun isTooltipShown(year: Int = AdventCalendar.yearOf()): Boolean =
        prefs.getBoolean(TOOLTIP_SHOWN_KEY + year, false)

    fun markReturnPromptShown(day: Int) {
        prefs.edit { putBoolean(RETURN_PROMPT_SHOWN_KEY + day, true) }
    }

    // ===== Data decode =====

    private val gson = Gson()

    // Loaded days are cached together with the app language they were localized for.
    @Volatile private var cache: Pair<String, List<AdventDay>>? = null

	private class DayComparator: Comparator<AdventDay> {
		override fun compare(one: AdventDay, two: AdventDay): Int = compareValues(one.day, two.day)
	}

    @SuppressLint("UseKtx")
	fun loadDays(): List<AdventDay> {
        val lang = SettingsManager.language
        // The cache is reused only for the same language; a language change reloads and
        // relocalizes.
        cache?.let { if (it.first == lang) return it.second }

        val listType = object : TypeToken<List<AdventDay>>() {}.type
        // A missing or unparsable file is logged and gives an empty list.
        val days = runCatching { AppContextProvider.context.assets.open("advent/advent_calendar.json").bufferedReader().use { gson.fromJson<List<AdventDay>>(it, listType) } }
                .onFailure { logDebug("AdventCalendar","No advent calendar content: $it") }
            .getOrNull().orEmpty()
			.filter { it.day in 1..27 }
			.map { it.localized(lang) }
			.sortedWith(DayComparator())
		// An empty result is cached too, so a failed read isn't retried until the language
		// changes.
		cache = lang to days
        return days
    }
}
