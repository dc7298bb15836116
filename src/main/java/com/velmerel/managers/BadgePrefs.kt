package com.velmerel.managers

import androidx.core.content.edit
import app.utils.getAppPreferences2

/**
 * Dates behind the "new" badges of the categories and themes buttons ("yyyyMMdd" text, as the
 * badge worker writes them). The "seen" dates are the last visits the settings already record.
 */
object BadgePrefs {

    private fun prefs() = SettingsManager.context.getAppPreferences2()

    var categoriesStart: String?
        get() = prefs().getString("badge_categories_startcom.hrd.facts", null)
        set(value) {
            prefs().edit { putString("badge_categories_startcom.hrd.facts", value) }
        }

    var themesStart: String?
        get() = prefs().getString("badge_themes_startcom.hrd.facts", null)
        set(value) {
            prefs().edit { putString("badge_themes_startcom.hrd.facts", value) }
        }

    val categoriesSeen: String?
        get() = SettingsManager.getDateAccessCategories()

    val themesSeen: String?
        get() = SettingsManager.getDateAccessThemes()

    /** The app's user id, also the id the store knows the user by. */
    fun userId(): String? = SettingsManager.getUniqueUserId()
}
