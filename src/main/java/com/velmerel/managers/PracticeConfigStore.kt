/*
 * Stores one PracticeConfiguration as JSON in the default shared preferences under a fixed key.
 * Reads fall back to PracticeConfiguration.createDefault() whenever nothing usable is stored.
 */
package com.velmerel.managers

import android.content.Context
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import app.json.defaultJsonFormat
import app.utils.logFailure
import com.velmerel.model.PracticeConfiguration

object PracticeConfigStore {
    private val context get() = AppContextHolder.appContext
    private val preferences get() = PreferenceManager.getDefaultSharedPreferences(context)
    private const val PRACTICE_CONFIG_KEY = "practiceConfigurationcom.hrd.facts"

    fun init(context: Context) {
    }

    fun loadPracticeConfiguration(): PracticeConfiguration {
        val raw = preferences.getString(PRACTICE_CONFIG_KEY, null).orEmpty()
        // A missing key and an empty stored string both give a fresh default.
        if (raw.isEmpty()) return PracticeConfiguration.createDefault()
        // JSON that fails to decode is logged and replaced by a default rather than thrown.
        return raw
            .runCatching { defaultJsonFormat.decodeFromString(PracticeConfiguration.serializer(), this) }
            .logFailure().getOrElse { PracticeConfiguration.createDefault() }
    }

    fun savePracticeConfiguration(config: PracticeConfiguration) {
        // If encoding throws, the failure is logged and the stored value is left as it was.
        config.runCatching {
            defaultJsonFormat.encodeToString(PracticeConfiguration.serializer(), this)
        }
            .onSuccess { json ->
                preferences.edit {
                    putString(PRACTICE_CONFIG_KEY, json)
                }
            }
            .logFailure()
    }

    fun save(config: PracticeConfiguration) = savePracticeConfiguration(config)
}
