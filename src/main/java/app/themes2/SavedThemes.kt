/*
 * Keeps saved theme ids as one JSON array string in private shared preferences, newest first and
 * capped at 30. Each read re-parses that string, and each change rewrites the whole array.
 */
package app.themes2

import android.content.Context
import com.velmerel.managers.AppContextHolder
import org.json.JSONArray

object SavedThemes {

    private const val PREFS_NAME = "saved_themes"
    private const val KEY_IDS = "ids"
    private const val MAX_ITEMS = 30

    enum class SaveResult { Saved, AlreadySaved, LimitReached }

    private val prefs by lazy {
        AppContextHolder.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    fun loadIds(): List<String> {
        val raw = prefs.getString(KEY_IDS, null) ?: return emptyList()
        // A stored value that fails to parse reads as an empty list, and empty entries are
        // dropped.
        val arr = runCatching { JSONArray(raw) }.getOrNull() ?: return emptyList()
        return (0 until arr.length()).map { arr.optString(it) }.filter { it.isNotEmpty() }
    }

    fun isSaved(themeId: String): Boolean = loadIds().contains(themeId)

    fun saveTheme(themeId: String): SaveResult {
        val current = loadIds()
        if (current.contains(themeId)) return SaveResult.AlreadySaved
        // The duplicate check runs first, so saving an id that is already present still returns
        // AlreadySaved at the cap.
        if (current.size >= MAX_ITEMS) return SaveResult.LimitReached
        val newList = listOf(themeId) + current
        saveIds(newList)
        return SaveResult.Saved
    }

    fun removeTheme(themeId: String) {
        val current = loadIds()
        // Removing an id that is not stored rewrites the same list unchanged.
        saveIds(current.filter { it != themeId })
    }

    private fun saveIds(ids: List<String>) {
        prefs.edit().putString(KEY_IDS, JSONArray(ids).toString()).apply()
    }
}
