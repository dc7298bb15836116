/*
 * Keeps A/B test copy strings in SharedPreferences in two separate forms. One form is a single
 * Gson-encoded map under PREF_KEY, which saveCopy rewrites in full, getCopies decodes and
 * clearCopies drops. The other is one plain preference per test name, which putCopyIfAbsent writes
 * and getCopy reads. Neither form reads or writes the other.
 */
package app.abtest

import android.content.SharedPreferences
import androidx.core.content.edit
import app.utils.logDebug
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class AbTestValuesStore(
    private val preferences: SharedPreferences
) {

    fun saveCopy(copyKey: String, copy: String) {
        logDebug(TAG, "CopyKey ->$copyKey")
        logDebug(TAG, "Copy ->$copy")

        // The whole map is decoded, changed and re-encoded, so a repeated copyKey overwrites its
        // old copy and keeps all other entries.
        val copies = getCopies().toMutableMap()
        copies[copyKey] = copy

        preferences.edit {
            putString(PREF_KEY, Gson().toJson(copies))
        }
    }

    fun getCopies(): Map<String, String> {
        return preferences.getString(PREF_KEY, null)?.let {
            val type = TypeToken.getParameterized(
                Map::class.java,
                String::class.java,
                String::class.java
            ).type

            Gson().fromJson<Map<String, String>>(
                it,
                type
            )!!
        } ?: emptyMap()
    }

    fun getCopy(abTestName: String): String? {
        return preferences.getString(abTestName, null)
    }

    fun clearCopies() {
        preferences.edit {
            putString(PREF_KEY, null)
        }
    }

    /**
     * The key is written only when it has no stored value, so the first value wins.
     */
    fun putCopyIfAbsent(abTestName: String, value: String?) {
        val current = getCopy(abTestName)
        preferences.edit {
            if (current == null) {
                putString(abTestName, value)
            }
        }

    }

    companion object {
        private const val PREF_KEY = "pref_copies_abtest_com.velmerel.facts"
        private const val TAG = "TestValuesStore"
    }

}
