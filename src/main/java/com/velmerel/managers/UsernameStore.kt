/*
 * Keeps the current username in app preferences along with a JSON history of every name saved.
 * Reads fall back to the first history entry when no current name is stored. Clearing removes only
 * the current name and leaves the history in place. The preferences are created on first use from
 * SettingsManager.context.
 */
package com.velmerel.managers

import android.content.SharedPreferences
import androidx.core.content.edit
import app.utils.putListAsJson
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.utils.getAppPreferences

object UsernameStore {

    private val usernameKey = "usernamecom.hrd.facts"
    /**
     * Created once, on the first call that needs preferences, and reused after that.
     */
    private val preferencesLazy: Lazy<SharedPreferences> = lazy { createPreferences() }
    private fun getPreferences(): SharedPreferences =
        preferencesLazy.value

    private fun createPreferences(): SharedPreferences {
        return SettingsManager.context.getAppPreferences()
    }

    fun getUsername(): String {
        val current = getStoredUsername().orEmpty()
        // After saveUsername("Ana") and then clearUsername, the stored name is empty, so "Ana" is
        // returned from the history.
        return current.ifEmpty { loadHistory().firstOrNull().orEmpty() }
    }

    fun getStoredUsername(): String? =
        getPreferences().getString(usernameKey, null)

    fun saveUsername(username: String) {
        // distinct keeps the first occurrence, so saving an existing name again does not move it
        // and the earliest name stays first.
        val updatedHistory = loadHistory()
            .plus(username)
            .distinct()

        // Both writes go into one edit batch and are applied together.
        getPreferences().edit {
            putListAsJson("history_names", updatedHistory)
            putString(usernameKey, username)
        }
    }

    fun clearUsername() {
        getPreferences().edit { remove(usernameKey) }
    }

    fun getUsernameOrEmpty(): String =
        getStoredUsername().orEmpty()

    val usernameOrEmpty: String
        /**
         * Without a separate JVM name, this getter would clash with getUsernameOrEmpty(), which
         * has the same JVM signature.
         */
        @JvmName("usernameOrEmptyValue") get() = getStoredUsername().orEmpty()

    fun getName(): String? = getStoredUsername()

    fun getUserName(): String? = getStoredUsername()

    fun setName(name: String) = saveUsername(name)

    private fun loadHistory(): List<String> {
        val historyString = getPreferences().getString("history_names", null)
        if (historyString != null) {
            val type = TypeToken.get(
                TypeToken.getParameterized(MutableList::class.java, String::class.java).type
            ).type

            // Unparseable JSON is reported to Crashlytics and treated as an empty history; null
            // and blank entries are dropped.
            val historyList = runCatching {
                Gson().fromJson<MutableList<String?>>(historyString, type)
            }.onFailure {
                FirebaseCrashlytics.getInstance().recordException(it)
            }
                .getOrNull()
                ?.filterNotNull()
                .orEmpty()

            return historyList.filter { it.isNotBlank() }
        }
        return emptyList()
    }
}
