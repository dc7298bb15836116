package com.velmerel.managers

import androidx.core.content.edit
import app.utils.getAppPreferences2
import managers.AppPreferences

/** The premium state and the paywall view counters, under the name the Compose sale screens use. */
object AppPrefs {

    private const val KEY_NEW_YEAR_SALE_COUNTER = "pref_new_year_sale_counter"

    fun isPremium(): Boolean = AppPreferences.isPremium()

    // How many times a sale paywall was opened; one counter for every sale screen.
    fun getSaleViewCount(): Int = AppPreferences.getPremiumSaleViews()

    fun setSaleViewCount(count: Int) = AppPreferences.setPremiumSaleViews(count)

    var premiumSaleViewCount: Int
        get() = getSaleViewCount()
        set(value) = setSaleViewCount(value)

    // How many times the New Year sale was opened.
    var newYearSaleCounter: Int
        get() = SettingsManager.context.getAppPreferences2().getInt(KEY_NEW_YEAR_SALE_COUNTER, 0)
        set(value) = SettingsManager.context.getAppPreferences2().edit { putInt(KEY_NEW_YEAR_SALE_COUNTER, value) }
}
