/*
 * Switches the launcher icon by enabling one SplashScreenActivity_ alias at a time and storing the
 * chosen name in preferences. getAppIcons reads the aliases from the package manager, and mark
 * flags the stored choice on them for getIcons and getSelectedIcon. setIcon resets the old alias
 * before it saves the new name, because the old alias name comes from the stored value.
 * enableIconMode turns on the appicon0 alias and disables OnboardingSplashActivity, which
 * isSplashDisabled later detects.
 */
package com.velmerel.managers

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.edit
import com.velmerel.model.AppIcon
import app.utils.getAppPreferences2

internal object AppIconManager {
    /**
     * A getter, so the preferences are fetched again on every access rather than held in a field.
     */
    private val preferences get() = getAppPreferences2(AppContextHolder.getAppContext())

    /**
     * Falls back to "appicon0_show" when nothing is stored, which names the appicon0 alias that
     * enableIconMode enables.
     */
    fun getSelectedIconName() = preferences.getString("app_icon_selectedcom.hrd.facts", "appicon0_show")

    fun getSelectedIcon(): AppIcon {
        val selectedIconName = getSelectedIconName()
        val icons = getIcons()
        // An unknown stored name yields the first alias in manifest order; with no matching
        // aliases at all, first() throws NoSuchElementException.
        return icons.firstOrNull { it.name == selectedIconName } ?: icons.first()
    }

    fun getIcons() = getAppIcons().mark()

    /**
     * One icon per launcher alias the manifest declares ("SplashScreenActivity_appicon2" gives
     * "appicon2_show"), in manifest order.
     */
    private fun getAppIcons(): List<AppIcon> {
        val context = AppContextHolder.getAppContext()
        val prefix = "com.velmerel.view.onboarding.SplashScreenActivity_"
        val activities = context.packageManager
            .getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES or PackageManager.MATCH_DISABLED_COMPONENTS)
            .activities.orEmpty()
        return activities
            .filter { it.name.startsWith(prefix) }
            .map { AppIcon(it.name.removePrefix(prefix) + "_show") }
    }

    /**
     * True only after the component was explicitly disabled, as enableIconMode does; a component
     * never changed reports COMPONENT_ENABLED_STATE_DEFAULT and gives false.
     */
    fun isSplashDisabled(): Boolean {
        return AppContextHolder.getAppContext().packageManager.getComponentEnabledSetting(
            ComponentName(
                "com.velmerel.facts",
                "com.velmerel.view.onboarding.OnboardingSplashActivity",
            ),
        ) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
    }

    /**
     * Order matters because the old alias is found through getSelectedIconName, so saving the new
     * name first would reset the new alias instead. Example: with "appicon0_show" stored and
     * "appicon2_show" chosen, SplashScreenActivity_appicon0 returns to default, "appicon2_show" is
     * saved and SplashScreenActivity_appicon2 is enabled.
     */
    fun setIcon(context: Context, appIcon: AppIcon) {
        AnalyticsManager.logEventWithProperty("Selected Icon", "Icon" to appIcon.iconName)
        AnalyticsManager.logEventWithProperty("App Icon Screen - Icon Selected", "Icon" to appIcon.iconName)

        // Reset current to its default state
        context.packageManager.setComponentEnabledSetting(
            ComponentName(
                "com.velmerel.facts",
                "com.velmerel.view.onboarding.SplashScreenActivity_${getSelectedIconName()!!.replace("_show", "")}",
            ),
            PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
            PackageManager.DONT_KILL_APP,
        )

        // Enable selected
        saveSelectedIconName(appIcon.iconName.orEmpty())
        context.packageManager.setComponentEnabledSetting(
            ComponentName(
                "com.velmerel.facts",
                "com.velmerel.view.onboarding.SplashScreenActivity_${
                    appIcon.iconName.orEmpty().replace("_show", "")
                }",
            ),
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP,
        )
        AppShortcutManager.updateShortcuts(context)
    }

    /**
     * Returns the stored alias to its manifest default state and stores "appicon0_show", without
     * enabling the appicon0 alias. Example: "appicon3_show" resets SplashScreenActivity_appicon3.
     */
    fun resetIcon(context: Context) {
        getSelectedIconName()?.replace("_show", "")?.let { selectedIcon ->
            val component = ComponentName(
                "com.velmerel.facts",
                "com.velmerel.view.onboarding.SplashScreenActivity_$selectedIcon",
            )
            context.packageManager.setComponentEnabledSetting(
                component,
                PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                PackageManager.DONT_KILL_APP,
            )
            saveSelectedIconName("appicon0_show")
        }
    }

    /**
     * DONT_KILL_APP keeps the process running through both state changes; the activated flag is
     * written only after both components are switched.
     */
    fun enableIconMode(context: Context) {
        AnalyticsManager.logEvent("Change Icon Mode")
        AnalyticsManager.logEvent("App Icon Screen - Activate Button Tapped")

        // Enable the default icon splash alias
        context.packageManager.setComponentEnabledSetting(
            ComponentName(
                "com.velmerel.facts",
                "com.velmerel.view.onboarding.SplashScreenActivity_appicon0",
            ),
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP,
        )

        // Disable OnboardingSplashActivity
        context.packageManager.setComponentEnabledSetting(
            ComponentName(
                "com.velmerel.facts",
                "com.velmerel.view.onboarding.OnboardingSplashActivity",
            ),
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP,
        )

        setIconsActivated(true)
    }

    private fun List<AppIcon>.mark(): List<AppIcon> {
        val selected = getSelectedIconName()
        // apply sets iconSelected on each AppIcon in place; getAppIcons builds new objects on
        // every call, so lists returned earlier are not changed.
        return map { icon -> icon.apply { iconSelected = icon.name == selected } }
    }

    /**
     * The androidx edit without commit applies the change asynchronously.
     */
    fun saveSelectedIconName(iconName: String) = preferences.edit {
        putString("app_icon_selectedcom.hrd.facts", iconName)
    }

    fun setIconsActivated(activated: Boolean) = preferences.edit {
        putBoolean("app_icons_activatedcom.hrd.facts", activated)
    }
}
