package com.velmerel.managers

import android.content.SharedPreferences
import androidx.core.content.edit
import app.utils.getAppPreferences2

/**
 * What the facts splash decides on: whether the onboarding is still to be shown, the premium
 * state, and the day the paywall was last offered at start (yyyy-MM-dd, see util.currentDate).
 */
object RemoteConfigManager {

    private const val KEY_LAST_PAYWALL_DATE = "pref_last_paywall_date"

    private fun prefs(): SharedPreferences = SettingsManager.context.getAppPreferences2()

    fun isPremium(): Boolean = SettingsManager.isPremium()

    // The onboarding opens until it has been completed once.
    fun shouldOpenOnboarding(): Boolean = SettingsManager.isFirstTimeApp()

    fun lastPaywallDate(): String? = prefs().getString(KEY_LAST_PAYWALL_DATE, null)

    fun setLastPaywallDate(date: String) {
        prefs().edit { putString(KEY_LAST_PAYWALL_DATE, date) }
    }
}
