package settings

import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import com.velmerel.managers.AppContextProvider

/**
 * The built-in daily routine row of the routines screen: whether it is offered and whether the
 * user turned it on. Kept in the default preferences.
 */
object FakeRoutineSettings {

    private const val KEY_AVAILABLE = "pref_fake_routine_available"
    private const val KEY_ENABLED = "pref_fake_routine_enabled"

    private val preferences: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(AppContextProvider.context)

    /** Offered unless it was withdrawn; a fresh install offers it. */
    fun isAvailable(): Boolean = preferences.getBoolean(KEY_AVAILABLE, true)

    /** Off until the user turns it on. */
    fun isEnabled(): Boolean = preferences.getBoolean(KEY_ENABLED, false)

    fun setEnabled(enabled: Boolean) {
        preferences.edit { putBoolean(KEY_ENABLED, enabled) }
    }
}
