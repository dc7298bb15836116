package com.velmerel.managers

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.velmerel.Quotes
import i8.b_2

object SourceSettings {

    private val context: Context get() = Quotes.getContext()

    private val preferencesLazy = lazy { createPreferences() }

    private val preferences: SharedPreferences by preferencesLazy

    private fun createPreferences(): SharedPreferences =
        b_2.a(context)

    /**
     * Empty string when never set.
     */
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
     * "Friend/family" maps to "friend or family"; others are lowercased, e.g. "Instagram" becomes
     * "instagram".
     */
    fun getSourceLabel(): String =
        if (source == "Friend/family") {
            "friend or family"
        } else {
            source.lowercase()
        }
}
