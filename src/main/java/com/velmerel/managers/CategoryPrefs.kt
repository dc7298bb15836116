package com.velmerel.managers

import androidx.core.content.edit
import app.utils.getAppPreferences2
import app.utils.todayDate

/**
 * The free categories picked for users without premium, and the day they were last picked; the
 * free categories worker picks them again once that day is outdated.
 */
object CategoryPrefs {

    private val preferences
        get() = AppContextHolder.getContext().getAppPreferences2()

    fun getLastFreeCategoriesUpdate(): String? =
        preferences.getString("pref_last_free_categories_updatecom.hrd.facts", null)

    fun getFreeCategoryIds(): List<String> =
        preferences.getString("pref_free_category_idscom.hrd.facts", null)
            ?.split(",")?.filter { it.isNotEmpty() }.orEmpty()

    /** Stores the comma-separated ids and marks today as the day they were picked. */
    fun setFreeCategoryIds(ids: String) {
        preferences.edit {
            putString("pref_free_category_idscom.hrd.facts", ids)
            putString("pref_last_free_categories_updatecom.hrd.facts", todayDate())
        }
    }
}
