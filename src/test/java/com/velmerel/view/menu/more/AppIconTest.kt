/*
 * Robolectric tests of the app-icon and appearance choices. One test switches the launcher entry
 * and reads the enabled launcher activities back from the package manager. Another sets dark mode
 * and checks AppCompat's default night mode. A third taps Light on the Mode screen and checks the
 * uiMode of the restarted home. After each test, the icon is reset, the splash activity returns to
 * its default enabled state, the snapshotted preference keys are restored, and the default night
 * mode is set back to its value at construction.
 */
package com.velmerel.view.menu.more

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.core.content.edit
import app.model.MenuItemType
import app.theme2.ThemeMode
import app.utils.ActivityUtils
import app.utils.AppConstants
import app.utils.getAppPreferences2
import com.velmerel.managers.AppIconManager
import com.velmerel.managers.SettingsManager
import com.velmerel.view.menu.MainMenuActivity
import com.velmerel.view.quotes.QuotesHomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppIconTest {
    /**
     * A getter, so each use fetches the current application.
     */
    private val context get() = RuntimeEnvironment.getApplication()
    private val keys = listOf("app_icon_selectedcom.hrd.facts", "app_icons_activatedcom.hrd.facts",
        "pref_mode_selectedcom.hrd.facts", "pref_dark_modecom.hrd.facts")
    /**
     * Captures only those of the listed keys that exist before the test runs.
     */
    private val saved = getAppPreferences2(RuntimeEnvironment.getApplication()).all.filterKeys { it in keys }
    private val nightMode = AppCompatDelegate.getDefaultNightMode()

    // The icon and mode choices are kept in the app's preferences, so they are put back, and so is the launcher.
    @After
    fun putBack() {
        // resetIcon is called first, and the splash component is then set back to the state its
        // manifest declares.
        AppIconManager.resetIcon(context)
        context.packageManager.setComponentEnabledSetting(ComponentName(context, "com.velmerel.view.onboarding.OnboardingSplashActivity"),
            PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP)
        getAppPreferences2(context).edit {
            keys.forEach { remove(it) }
            // Values are restored by type; anything that is not a Boolean or an Int is written
            // back as a String.
            saved.forEach { (k, v) -> when (v) { is Boolean -> putBoolean(k, v); is Int -> putInt(k, v); else -> putString(k, v as String) } }
        }
        AppCompatDelegate.setDefaultNightMode(nightMode)
    }

    /**
     * Lists the simple class names of this package's activities that answer MAIN with the LAUNCHER
     * category.
     */
    private fun launcherEntries() = context.packageManager
        .queryIntentActivities(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName), 0)
        .map { it.activityInfo.name.substringAfterLast('.') }

    @Test
    fun aPickedIconBecomesTheOnlyLauncherEntryAndIsRemembered() {
        // The user opens the App Icon screen, taps "Activate" (its onActivate), then taps another icon (its applyAppIcon).
        val screen = Robolectric.buildActivity(AppIconActivity::class.java).setup().get()
        // Activating icon mode leaves the default icon's splash alias as the only launcher entry.
        AppIconManager.enableIconMode(screen)
        assertEquals(listOf("SplashScreenActivity_appicon0"), launcherEntries())
        // Takes the first icon that is not currently selected, so the switch is a real change.
        val other = AppIconManager.getIcons().first { !it.iconSelected }
        AppIconManager.setIcon(screen, other)
        // The alias name is the icon name with "_show" removed; a name of "icon2_show" maps to
        // SplashScreenActivity_icon2.
        assertEquals(listOf("SplashScreenActivity_" + other.name.removeSuffix("_show")), launcherEntries())
        assertEquals(other.name, AppIconManager.getSelectedIcon().name)
    }

    @Test
    fun choosingDarkOnTheSkinsScreenTurnsTheAppDark() {
        // The user opens Skins and picks the "dark" appearance (the screen's onAppearanceSelected).
        val screen = Robolectric.buildActivity(SkinsActivity::class.java).setup().get()
        // The DARK value is stored first, and then applied to AppCompat in a separate step.
        SettingsManager.setModeSelected(ThemeMode.DARK.value, screen)
        ActivityUtils.applyDarkModeSetting()
        assertTrue(SettingsManager.isDarkMode())
        // Applying dark mode must also set AppCompat's process-wide default to MODE_NIGHT_YES.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun choosingLightInSettingsRestartsTheHomeInLightMode() {
        // The user had chosen Dark, then taps Light on Settings' Mode screen.
        SettingsManager.setModeSelected(ThemeMode.DARK.value, context)
        ActivityUtils.applyDarkModeSetting()
        val intent = Intent(context, MainMenuActivity::class.java).putExtra(AppConstants.sectionKey, MenuItemType.Mode.name)
        val menu = Robolectric.buildActivity(MainMenuActivity::class.java, intent).setup().get()
        // Idles the main looper once so the Mode screen's nodes exist before they are searched.
        shadowOf(Looper.getMainLooper()).idle()
        // The Light option is the clickable node that has a child whose text is exactly "Light".
        nodes(menu.window.decorView).first { node -> node.config.getOrNull(SemanticsActions.OnClick) != null &&
            node.children.any { it.config.getOrNull(SemanticsProperties.Text).orEmpty().any { t -> t.text == "Light" } }
        }.config[SemanticsActions.OnClick].action!!.invoke()
        val restarted = shadowOf(menu).nextStartedActivity
        assertEquals(QuotesHomeActivity::class.java.name, restarted.component?.className)
        val home = Robolectric.buildActivity(QuotesHomeActivity::class.java, restarted).create().get()
        // Only the night bits of uiMode are compared, so the home must come up in light mode.
        assertEquals(Configuration.UI_MODE_NIGHT_NO, home.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
    }

    /**
     * Walks the view tree and collects the unmerged nodes of each Compose root it finds.
     */
    private fun nodes(view: View): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> view.semanticsOwner.getAllSemanticsNodes(false)
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }
}
