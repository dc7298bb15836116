/*
 * Picks a localized title from a map keyed by language code and falls back to the default when no
 * entry matches.
 */
package com.velmerel.model

import androidx.annotation.Keep
import com.velmerel.managers.SettingsManager

@Keep
class Title(val localeTitles: Map<String, String>, val default: String = "") {

    /**
     * Builds the map from pairs; a repeated key keeps its last value, and the default stays empty.
     */
    constructor(vararg entries: Pair<String, String>) : this(entries.toMap())

    fun getTitleLanguage(language: String = SettingsManager.getLanguage()): String {
        // Titles for "zh_rtw" are stored under the "zh-tw" key
        return if (language == "zh_rtw") {
            localeTitles["zh-tw"] ?: default
        } else localeTitles[language] ?: default
    }

    override fun toString(): String {
        return "Title(localeTitles=$localeTitles)"
    }
}
