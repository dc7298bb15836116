package app.feed4

import android.content.SharedPreferences
import androidx.core.content.edit
import com.velmerel.managers.AppContextHolder
import app.utils.getAppPreferences2

class FeedResetStore(
    private val preferences: SharedPreferences = getAppPreferences2(AppContextHolder.appContext)
) {
    fun clearResetState() {
        preferences.edit {
            remove("feed_reset_at")
            remove("feed_reset_count")
        }
    }

    /**
     * -1 marks absence, so a stored -1 reads back as null.
     */
    var resetAt: Long?
        get() = preferences.getLong("feed_reset_at", -1).takeIf { it != -1L }
        set(value) {
            preferences.edit {
                if (value == null) remove("feed_reset_at") else putLong("feed_reset_at", value)
            }
        }
    val resetCount: Int?
        get() = preferences.getInt("feed_reset_count", -1).takeIf { it != -1 }
    /**
     * Last count broadcast, compared in reconcileBroadcastCount.
     */
    var syncedCount: Int?
        get() = preferences.getInt("feed_reset_synced_count", -1).takeIf { it != -1 }
        set(value) {
            preferences.edit {
                if (value == null) remove("feed_reset_synced_count") else putInt("feed_reset_synced_count", value)
            }
        }
    /**
     * Either key alone counts as state, so partial state is still cleared.
     */
    val hasResetState: Boolean
        get() = preferences.contains("feed_reset_at") || preferences.contains("feed_reset_count")

    /**
     * Both values go in one edit so they change together.
     */
    fun saveReset(resetAt: Long, resetCount: Int) {
        preferences.edit {
            putLong("feed_reset_at", resetAt)
            putInt("feed_reset_count", resetCount)
        }
    }

    companion object
}
