/*
 * Reads bundled JSON assets into model objects and keeps an integer data version in the default
 * shared preferences. The preferences are built lazily from AppSettings.getContext() on first use,
 * so that context must be ready before the first version read, version write or seasonal load.
 * Both loaders return an empty collection when the asset cannot be opened or parsed.
 */
package com.velmerel.managers

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.json.getDefaultJsonFormat
import com.velmerel.model.SeasonalCategory
import androidx.preference.PreferenceManager
import app.utils.logError
import com.velmerel.model.Source
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.decodeFromStream
import kotlinx.serialization.json.jsonObject

object ContentDataStore {
    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls share one SharedPreferences
     * instance.
     */
    private val preferencesLazy = lazy { createPreferences() }
    private fun getPreferences(): SharedPreferences = preferencesLazy.value
    private fun createPreferences(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppSettings.getContext())
    fun getDataVersion(): Int {
        // Returns 0 until setDataVersion has stored a value.
        return getPreferences().getInt("PREF_DATA_VERSIONcom.hrd.facts", 0)
    }

    fun loadSources(context: Context): Map<String, Source> {
        return try {
            context.assets.open("sources.json").use { inputStream ->
                val sourceDecoder = inputStream.readBytes().decodeToString()
                val sourceData = getDefaultJsonFormat().decodeFromString<JsonElement>(sourceDecoder).jsonObject
                // Each entry is decoded on its own, so a bad one drops only itself: entries a
                // (valid) and b (invalid) give a map holding just a. Each + builds a new map
                // rather than changing the old one.
                sourceData.entries.fold(emptyMap<String, Source>()) { satuss, sourceItem ->
                    try {
                        val source = getDefaultJsonFormat().decodeFromJsonElement<Source>(sourceItem.value)
                        satuss + (sourceItem.key to source)
                    } catch (e: Exception) {
                        logError(e)
                        satuss
                    }
                }
            }
        } catch (e: Exception) {
            // A missing or unreadable asset yields an empty map, and the error is logged.
            // An undecodable source is logged and skipped.
            logError(e)
            emptyMap()
        }
    }

    fun setDataVersion(version: Int) {
        // apply makes the value readable at once in memory and writes it to disk in the
        // background.
        getPreferences().edit()
            .putInt("PREF_DATA_VERSIONcom.hrd.facts", version)
            .apply()
    }

    @OptIn(ExperimentalSerializationApi::class)
    fun loadSeasonalCategories(context: Context): List<SeasonalCategory> {
        return try {
            // The stored key is removed before the asset is read, so it is gone even when decoding
            // then fails. The edit extension from core-ktx applies rather than commits by default.
            getPreferences().edit {
                remove("PREF_SEASONAL_CATEGORIES_JSONcom.hrd.facts")
            }
            context.assets.open("seasonal_categories.json").use { inputStream ->
                getDefaultJsonFormat().decodeFromStream<List<SeasonalCategory>>(inputStream)
            }
        } catch (e: Exception) {
            // Like loadSources, this logs the error and catches only Exception.
            logError(e)
            emptyList()
        }
    }
}
