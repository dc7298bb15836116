/*
 * Keeps the chosen app icon name and an "icons activated" flag in the default shared preferences,
 * reached through the context that SettingsManager supplies. All members sit in a companion
 * object, so callers use them without an instance. checkAppIconSelected reads the saved name once
 * and flags matching AppIcon entries in place.
 */
package com.velmerel.managers

import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.velmerel.model.AppIcon

class IconAppManager {
    companion object {
        private val APP_ICONS_ACTIVATED: String = "app_icons_activatedcom.hrd.facts"
        private val APP_ICON_SELECTED: String = "app_icon_selectedcom.hrd.facts"

        private var appIcons: MutableList<AppIcon> = mutableListOf()

        /**
         * Mutates each entry and returns the same list. An icon is marked selected only when its
         * iconName equals the saved name, and every other icon is reset to false.
         */
        private fun checkAppIconSelected(iconsApp: List<AppIcon>): List<AppIcon>{
            val iconSelected = getAppIconSelected()
            for(icon in iconsApp)
                icon.iconSelected = icon.iconName == iconSelected
            return iconsApp
        }

        fun getIconsApp(): List<AppIcon> {
            appIcons.clear()

            return checkAppIconSelected(appIcons)
        }

        /**
         * If no name has been saved yet, the default "appicon0_show" is returned, so that icon
         * counts as selected.
         */
        fun getAppIconSelected(): String? {
            return PreferenceManager.getDefaultSharedPreferences(
                SettingsManager.getContext()).getString(APP_ICON_SELECTED, "appicon0_show")
        }

        /**
         * apply() updates the in-memory preferences at once and writes to disk in the background,
         * so a read straight after sees the new name.
         */
        fun setAppIconSelected(iconName: String) {
            val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(SettingsManager.getContext())
            val editor = prefs.edit()
            editor.putString(APP_ICON_SELECTED, iconName)
            editor.apply()
        }

        fun haveAppIconsActivated(): Boolean {
            return PreferenceManager.getDefaultSharedPreferences(
                SettingsManager.getContext()).getBoolean(APP_ICONS_ACTIVATED, false)
        }

        fun setAppIconsActivated(activated: Boolean) {
            val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(SettingsManager.getContext())
            val editor = prefs.edit()
            editor.putBoolean(APP_ICONS_ACTIVATED, activated)
            editor.apply()
        }
    }
}
