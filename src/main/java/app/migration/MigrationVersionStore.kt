/*
 * Keeps one integer migration version per MigrationType in the app preferences, so each content
 * migration can tell whether it has already run. getVersion and setVersion both resolve their key
 * through preferenceKey and use the context held by AppContextHolder.
 */
package app.migration

import app.utils.getAppPreferences2
import com.velmerel.managers.AppContextHolder

object MigrationVersionStore {
    fun getVersion(type: MigrationType): Int {
        val context = AppContextHolder.getContext()
        val prefs = getAppPreferences2(context)
        var key: String = preferenceKey(type)
        // A key never written reads as 0, which the migrations treat as not yet migrated.
        return prefs.getInt(key, 0)
    }

    fun setVersion(
        type: MigrationType,
        version: Int
    ) {
        val context = AppContextHolder.getContext()
        val prefs = getAppPreferences2(context)
        var key: String = preferenceKey(type)
        val editor = prefs.edit()
        editor.putInt(key, version)
        // apply writes to disk asynchronously, but a following getVersion already sees the new
        // value.
        editor.apply()
    }

    private fun preferenceKey(type: MigrationType): String {
        // The when is exhaustive, so a new MigrationType needs a key here before it compiles; for
        // example, Past maps to past_preferences_to_sqlite.
        return when (type) {
            MigrationType.Favorite -> "favorites_preferences_to_sqlite"
            MigrationType.Own -> "own_preferences_to_sqlite"
            MigrationType.Collections -> "collections_preferences_to_sqlite"
            MigrationType.Read -> "read_preferences_to_sqlite"
            MigrationType.Past -> "past_preferences_to_sqlite"
        }
    }

    private val versionsByType = mutableMapOf<MigrationType, Int>()
}
