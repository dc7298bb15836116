package storage

import android.content.Context
import androidx.core.content.edit
import com.velmerel.badges.HomeBadgePrefs
import com.velmerel.managers.AppContextHolder
import kotlinx.serialization.json.Json

/** Keeps the home screen's "new" badge states in preferences, as JSON. */
class HomeBadgePrefsStore(private val context: () -> Context) {

    private val prefs get() = context().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** Replaces the stored states with these. */
    fun save(badgePrefs: HomeBadgePrefs) {
        prefs.edit { putString(KEY, json.encodeToString(HomeBadgePrefs.serializer(), badgePrefs)) }
    }

    /** The stored states; no badges when nothing (or nothing readable) is stored. */
    fun load(): HomeBadgePrefs =
        prefs.getString(KEY, null)
            ?.let { runCatching { json.decodeFromString(HomeBadgePrefs.serializer(), it) }.getOrNull() }
            ?: HomeBadgePrefs()

    companion object {
        private const val PREFS_NAME = "home_badges"
        private const val KEY = "home_badge_prefs"
        private val json = Json { ignoreUnknownKeys = true }

        val store: HomeBadgePrefsStore by lazy { HomeBadgePrefsStore { AppContextHolder.context } }
    }
}
