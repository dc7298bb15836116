/*
 * Persists, per language, how many journey levels the user has completed, plus a first-visit flag
 * for the Journey tab. Both live in one private SharedPreferences file, which is opened from
 * AppContextHolder.context on first access.
 */
package app.journey

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.AppSettings
import kotlin.math.max

object JourneyProgressStore {
    private fun createPrefs(): SharedPreferences =
        AppContextHolder.context.getSharedPreferences("journey_store", Context.MODE_PRIVATE)

    private val prefs by lazy { createPrefs() }

    /**
     * English keeps the unsuffixed key, while "fr", for example, reads JourneyCompletedLevels_fr.
     */
    private fun keyFor(language: String): String =
        if (language == "en") "JourneyCompletedLevels" else "JourneyCompletedLevels_$language"

    fun getCompletedLevels(language: String): Int =
        prefs.getInt(keyFor(language), 0)

    fun saveCompletedLevels(level: Int, language: String = AppSettings.getLanguage()) {
        prefs.edit {
            putInt(keyFor(language), max(0, level))
        }
    }

    /**
     * Advances only when the finished stage number equals the stored count: with 3 stored,
     * finishing stage 3 saves 4, while replaying stage 1 changes nothing.
     */
    fun advanceLevel(completedStageNumber: Int, language: String) {
        val current = getCompletedLevels(language)
        if (completedStageNumber != current) return
        val new = completedStageNumber + 1
        saveCompletedLevels(new, language)
    }

    // First-visit flag for the Journey tab.
    fun hasSeenTab(): Boolean = prefs.getBoolean("hasSeenJourneyTab", false)

    fun markTabSeen() {
        prefs.edit {
            putBoolean("hasSeenJourneyTab", true)
        }
    }
}
