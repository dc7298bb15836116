package managers

import androidx.core.content.edit
import app.utils.getAppPreferences2
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velmerel.managers.AppContextHolder

/** The texts of the last reminders shown, newest last. */
object ReminderHistory {

    private const val KEY = "pref_reminder_history"
    private const val MAX_SIZE = 50

    private val preferences
        get() = AppContextHolder.getContext().getAppPreferences2()

    /** Appends [message], keeping only the last [MAX_SIZE] entries. */
    fun add(message: String) {
        val stored = preferences.getString(KEY, null)?.let {
            runCatching { Gson().fromJson<List<String>>(it, object : TypeToken<List<String>>() {}.type) }.getOrNull()
        }.orEmpty()
        val history = (stored + message).takeLast(MAX_SIZE)
        preferences.edit { putString(KEY, Gson().toJson(history)) }
    }
}
