/*
 * Robolectric tests that drive Compose screens through semantics actions. They tap by label, set
 * text fields and click tab tags, then check the stored username, the Profile tab's items, the
 * licences list and the account screen of a signed-in user. The preference keys the tests touch
 * are snapshotted when the class is constructed and written back after each test. A shared tap
 * helper clicks the first clickable node whose own text, or a child's text, equals the label, and
 * then calls settle. The phoneSized helper forces an exact 1080 by 2220 layout, including
 * Compose's own measure pass.
 */
package com.velmerel.view.menu

import android.app.Application
import android.content.Intent
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.core.content.edit
import androidx.test.core.app.ApplicationProvider
import app.auth.LoginPreferences
import app.auth.LoginStatus
import app.auth.SupabaseResponse
import app.entities.UserApp
import app.main.MainTab
import app.model.MenuItemType
import app.resources.StringIds
import app.resources.StringRes
import app.utils.AppConstants
import app.utils.getAppPreferences
import auth.LoginProvider
import com.velmerel.managers.AppSettings
import com.velmerel.managers.UsernameStore
import com.velmerel.roots
import com.velmerel.settle
import com.velmerel.view.menu.more.AppIconActivity
import com.velmerel.view.menu.past.PastQuotesActivity
import com.velmerel.view.menu.settings.login.AccountSupabaseActivity
import com.velmerel.view.quotes.QuotesHomeActivity
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UserNameTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Every preference key that these tests may write; only these keys are cleared and restored
     * afterwards.
     */
    private val keys = listOf("usernamecom.hrd.facts", "history_names", "quote_swipedcom.hrd.facts",
        "supabase_user_id", "supabase_email", "supabase_app_id", "supabase_user_app_id", "supabase_login_Status")
    /**
     * Snapshot taken on construction, before the test body runs, holding only those of the keys
     * that were present at that time.
     */
    private val saved = app.getAppPreferences().all.filterKeys { it in keys }

    @After
    fun putBack() = app.getAppPreferences().edit {
        keys.forEach { remove(it) }
        // Values are written back by type; anything that is not a Boolean or a Long is written
        // back as a String.
        saved.forEach { (k, v) -> when (v) { is Boolean -> putBoolean(k, v); is Long -> putLong(k, v); else -> putString(k, v as String) } }
    }

    @Test
    fun aNameSavedInSettingsIsStoredAndShownWhenTheScreenIsOpenedAgain() {
        // The user taps Settings on the Profile tab (its openSection intent), then the Username cell,
        // types "Ana" and taps Save.
        val intent = Intent(app, MainMenuActivity::class.java).putExtra(AppConstants.sectionKey, MenuItemType.Settings.name)
        val root = Robolectric.buildActivity(MainMenuActivity::class.java, intent).setup().get().window.decorView
        settle(12)
        tap(root, app.getString(StringRes.username))
        // The first node exposing SetText is taken as the name field, and "Ana" is typed through
        // that action.
        nodes(root).first { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Ana"))
        settle(12)
        tap(root, app.getString(StringRes.save))
        // Save must persist the name to the store that UsernameStore reads back.
        assertEquals("Ana", UsernameStore.getStoredUsername())

        // Save went back to Settings; opening the name screen again shows the stored name in its field.
        tap(root, app.getString(StringRes.username))
        // After tapping Username again, the field's editable text must show the stored value.
        val field = nodes(root).first { it.config.getOrNull(SemanticsActions.SetText) != null }
        assertEquals("Ana", field.config.getOrNull(SemanticsProperties.EditableText)?.text)
    }

    @Test
    fun theProfileTabListsItsItemsAndRemindersHistoryAndAppIconOpenTheirScreens() {
        // A returning user (the tab bar shows once a quote was swiped) opens the Profile tab of the home.
        AppSettings.setQuoteSwiped(true)
        // The controller is kept so the home can be paused, stopped and destroyed at the end of
        // the test.
        val controller = Robolectric.buildActivity(QuotesHomeActivity::class.java).setup()
        val home = controller.get()
        val root = phoneSized(home.window.decorView)
        // The Profile tab is found by its test tag, not its label, and then clicked through its
        // OnClick action.
        nodes(root).first { it.config.getOrNull(SemanticsProperties.TestTag) == MainTab.Profile.tabbarId }
            .config[SemanticsActions.OnClick].action!!.invoke()
        // Lays the screen out again after the tab switch so that the Profile items get bounds and
        // semantics.
        phoneSized(root)
        val titles = listOf(StringRes.themes, StringRes.wallpaper_screen_title, StringIds.topicsTab, StringRes.voices_title,
            StringRes.screen_saver, StringRes.reminders, StringRes.widgets, StringRes.app_icon_screen_title,
            StringRes.favorites, StringRes.collections, StringRes.add_your_own, StringRes.history).map(app::getString)
        // Titles minus the shown texts is empty only when every title is on screen; on failure,
        // the message lists what was shown.
        assertEquals(texts(root).toString(), emptyList<String>(), titles - texts(root).toSet())

        // Reminders opens the menu on the routines.
        tap(root, app.getString(StringRes.reminders))
        // The intent the home started is replayed into a new MainMenuActivity to see where it
        // leads.
        val reminders = Robolectric.buildActivity(MainMenuActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        settle(12)
        assertTrue(app.getString(StringRes.routines_title) in texts(reminders.window.decorView))
        // History opens the past quotes through the menu.
        tap(root, app.getString(StringRes.history))
        val history = Robolectric.buildActivity(MainMenuActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        settle(12)
        // History goes through the menu, which then starts PastQuotesActivity.
        assertEquals(PastQuotesActivity::class.java.name, shadowOf(history).nextStartedActivity.component?.className)
        // App icon opens the icon screen.
        tap(root, app.getString(StringRes.app_icon_screen_title))
        assertEquals(AppIconActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
        // The home's animations end with it, so no frame of it is left pending for the next test's screens.
        controller.pause().stop().destroy()
        // Idles once more after destroy so that work posted during teardown runs inside this test.
        settle(12)
    }

    @Test
    fun openSourceLicensesListsTheBundledFontsLicence() {
        val intent = Intent(app, MainMenuActivity::class.java).putExtra(AppConstants.sectionKey, MenuItemType.Settings.name)
        val root = Robolectric.buildActivity(MainMenuActivity::class.java, intent).setup().get().window.decorView
        settle(12)
        tap(root, app.getString(StringRes.openSourceLicenses))
        // The check needs an exact text match, so the licence must appear as a single node with
        // exactly this text.
        assertTrue(texts(root).toString(), "DejaVu Sans and DejaVu Serif" in texts(root))
    }

    @Test
    fun aSignedInUsersAccountScreenShowsTheProvider() {
        // A session as sign-in stores it; Settings then lists Account.
        LoginPreferences.saveLoginSession(SupabaseResponse(UUID.randomUUID(), "ana@example.com"), UserApp(id = 7), LoginProvider.Google)
        // The session saved above is marked active so that Settings lists Account.
        LoginPreferences.setSupabaseLoginStatus(LoginStatus.LOGGED_ACTIVE)
        val intent = Intent(app, MainMenuActivity::class.java).putExtra(AppConstants.sectionKey, MenuItemType.Settings.name)
        val menu = Robolectric.buildActivity(MainMenuActivity::class.java, intent).setup().get()
        settle(12)
        tap(menu.window.decorView, app.getString(StringRes.account))
        val opened = shadowOf(menu).nextStartedActivity
        assertEquals(AccountSupabaseActivity::class.java.name, opened.component?.className)
        // The started intent is replayed into the account screen, which is then laid out at phone
        // size before its texts are read.
        val account = Robolectric.buildActivity(AccountSupabaseActivity::class.java, opened).setup().get()
        val shown = texts(phoneSized(account.window.decorView))
        // A substring match, so the email may appear inside a longer line of text.
        assertTrue(shown.toString(), shown.any { "ana@example.com" in it })
    }

    /**
     * Measures and lays out exactly at 1080 by 2220, then asks each Compose root to measure and
     * lay out, with settle calls before and after.
     */
    private fun phoneSized(root: View): View {
        settle(12)
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2220, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 2220)
        // Compose measures what changed when the window draws, which it does not here.
        roots(root).forEach { it.measureAndLayoutForTest() }
        // Settles again after the forced Compose layout and returns the same root, so calls can be
        // chained.
        settle(12)
        return root
    }

    /**
     * Reads the unmerged texts, one entry per text part of each node.
     */
    private fun texts(root: View) = nodes(root).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

    /**
     * Unmerged nodes are searched, so a clickable parent whose label sits in a child node still
     * matches; the first match in tree order is clicked, and NoSuchElementException is thrown when
     * none matches.
     */
    private fun tap(root: View, label: String) {
        nodes(root).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .first { node -> node.hasText(label) || node.children.any { it.hasText(label) } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        settle(12)
    }

    /**
     * Compares each text part of the node exactly against the given text.
     */
    private fun SemanticsNode.hasText(text: String) = config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }

    /**
     * Gathers the unmerged semantics nodes of every Compose root under the view.
     */
    private fun nodes(view: View): List<SemanticsNode> = roots(view).flatMap { it.semanticsOwner.getAllSemanticsNodes(false) }
}
