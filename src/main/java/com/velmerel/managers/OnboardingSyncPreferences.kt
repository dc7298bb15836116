/*
 * Stores answers from onboarding screens in the default SharedPreferences and records which stored
 * keys should be sent to a server. saveSelection parses a comma-separated selection and sends it
 * one of two ways: screens whose destination is "tags" rewrite AppSettings tags, and the rest are
 * written under the screen's persistence key. A JSON object kept under its own preference key maps
 * each written key to its send-to-server flag. getSyncedFieldValues reads that flag object back
 * and returns only the flagged values.
 */
package com.velmerel.managers

import android.content.SharedPreferences
import androidx.core.content.edit
import com.velmerel.model.Screen
import com.velmerel.model.ScreenPersistence
import androidx.preference.PreferenceManager
import org.json.JSONObject

object OnboardingSyncPreferences {

    private const val KEY_SYNC_FIELDS = "onboarding_sync_fields"

    /**
     * The lazy holder defers creating the preferences until first use, so
     * AppContextProvider.appContext must be set before any method here is called.
     */
    private val preferencesHolder = lazy {
        createPreferences()
    }
    private val preferences: SharedPreferences by preferencesHolder

    /**
     * Splitting " a, ,b" yields [a, b], because entries are trimmed and blanks are dropped; a
     * screen without content or persistence is ignored.
     */
    fun saveSelection(
        screen: Screen,
        selection: String
    ) {
        val content = screen.content ?: return
        val persistence = content.persistence ?: return
        val values = selection
            .split(",")
            .map { it.trim() }
            .filter { it.isNotEmpty() }

        if (persistence.resolvedDestination() == "tags") {
            val optionsIds = content.options.map { it.id }
            syncTags(values, optionsIds)
        } else {
            persistSelection(values, persistence)
        }
    }

    /**
     * A key that is flagged true but whose value was removed, for example after an empty
     * selection, is left out of the result.
     */
    fun getSyncedFieldValues(): Map<String, String> {
        val syncFlags = loadSyncFields()
        val result = mutableMapOf<String, String>()
        syncFlags.keys().forEach { key ->
            if (syncFlags.optBoolean(key)) {
                val encoded = preferences.getString(key, null) ?: return@forEach
                result[key] = encoded
            }
        }
        return result
    }

    private fun persistSelection(
        values: List<String>,
        persistence: ScreenPersistence
    ) {
        val key = persistence.key ?: return
        // An empty selection deletes the stored value but still updates the sync flag.
        if (values.isEmpty()) {
            preferences.edit { remove(key) }
        } else {
            preferences.edit { putString(key, values.joinToString(",")) }
        }
        setSyncFlag(key, persistence.sendToServer)
    }

    /**
     * With existing tags [x, o1], options [o1, o2] and selected [o2], the result is x plus any
     * persona-level tag whose id is o2.
     */
    private fun syncTags(
        selected: List<String>,
        optionsIds: List<String>,
    ) {
        val existingTags = AppSettings.tags.toList()
        val cleaned = existingTags.filterNot { it.id in optionsIds }
        val personaTags = PersonaTagRepository.getPersonaLevelTags().filter { it.id in selected }
        val syncedTags = cleaned + personaTags
        AppSettings.saveTags(syncedTags)
    }

    /**
     * Each call reads, modifies and rewrites the whole JSON object under KEY_SYNC_FIELDS.
     */
    private fun setSyncFlag(key: String, value: Boolean) {
        val json = loadSyncFields()
        json.put(key, value)
        preferences.edit { putString(KEY_SYNC_FIELDS, json.toString()) }
    }

    /**
     * A missing or unparsable value yields an empty object, so corrupt data resets all flags.
     */
    private fun loadSyncFields(): org.json.JSONObject {
        val encoded = preferences.getString(KEY_SYNC_FIELDS, null)
            ?: return org.json.JSONObject()
        return runCatching { org.json.JSONObject(encoded) }
            .getOrElse { org.json.JSONObject() }
    }

    private fun createPreferences(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppContextProvider.appContext)
}
