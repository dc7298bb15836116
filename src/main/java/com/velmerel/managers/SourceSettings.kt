/*
 * Stores the user's chosen source string in the default shared preferences and turns it into a
 * display label. The preferences are created lazily from SettingsManager.context on the first read
 * or write, so that context must be ready by then.
 */
package com.velmerel.managers

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.preference.PreferenceManager

object SourceSettings {

    private val context: Context get() = SettingsManager.context

    private val preferencesLazy = lazy { createPreferences() }

    private val preferences: SharedPreferences by preferencesLazy

    private fun createPreferences(): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Both accessors are renamed to sourceValue on the JVM because the default getSource and
     * setSource would clash with the functions below.
     */
    @get:JvmName("sourceValue") @set:JvmName("sourceValue")
    var source: String
        get() = preferences.getString("pref_sourcecom.hrd.facts", "") ?: ""
        set(value) {
            preferences.edit { putString("pref_sourcecom.hrd.facts", value) }
        }

    fun setSourceUpdated(value: Boolean) {
        preferences.edit {
            putBoolean("pref_source_updatedcom.hrd.facts", value)
        }
    }

    /**
     * Only the exact text Friend/family is rewritten; any other value, such as Instagram, is just
     * lowercased to instagram, and an unset source gives an empty label.
     */
    fun getSourceLabel(): String =
        if (source == "Friend/family") {
            "friend or family"
        } else {
            source.lowercase()
        }

    fun getSource(): String = source

    fun setSource(value: String) {
        source = value
    }
}
