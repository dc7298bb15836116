/*
 * Persists flashcards settings in app shared preferences: a coach-hints-seen flag and the selected
 * category ids joined into one string.
 */
package app.flashcards2

import android.content.SharedPreferences
import androidx.core.content.edit
import app.utils.getAppPreferences2
import com.velmerel.managers.AppContextHolder

object FlashcardsPreferences {
    private const val KEY_HAS_SEEN_COACH_HINTS = "flashcards.hasSeenCoachHints"
    private const val KEY_SELECTED_CATEGORY_IDS = "flashcards.selectedCategoryIds"

    // Unit separator character placed between the stored category ids
    private const val CATEGORY_SEPARATOR = "\u001f"

    /**
     * Fetched anew on each access, never cached, via AppContextHolder.context.
     */
    private val preferences: SharedPreferences
        get() = getAppPreferences2(AppContextHolder.context)

    /**
     * Reads false until a value has been stored.
     */
    var hasSeenCoachHints: Boolean
        get() = preferences.getBoolean(KEY_HAS_SEEN_COACH_HINTS, false)
        set(value) = preferences.edit {
            putBoolean(KEY_HAS_SEEN_COACH_HINTS, value)
        }

    /**
     * Reads a missing key as emptyList() and drops empty pieces, so saving emptyList() reads back
     * empty.
     */
    var selectedCategoryIds: List<String>
        get() = preferences.getString(KEY_SELECTED_CATEGORY_IDS, null)
            ?.split(CATEGORY_SEPARATOR)
            ?.filter { it.isNotEmpty() }
            ?: emptyList()
        set(value) = preferences.edit {
            putString(KEY_SELECTED_CATEGORY_IDS, value.joinToString(CATEGORY_SEPARATOR))
        }
}
