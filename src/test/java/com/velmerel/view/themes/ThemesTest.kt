/*
 * Drives the Compose-drawn themes screen under Robolectric by finding its semantics nodes and
 * invoking their click or long-click actions, then reads what the screen returned or started
 * through the activity shadow. pickTheBundledTheme is the shared path: open the screen, poll until
 * the "Default" section shows, click the theme tile inside the scrollable list, and settle.
 * Premium state and the saved screen saver go through app-wide managers, so unpaid clears both
 * after every test. The theme selection is shared the same way, so the test that checks the in-use
 * marker saves the bundled selection first.
 */
package com.velmerel.view.themes

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.core.content.IntentCompat
import androidx.core.content.res.ResourcesCompat
import androidx.test.core.app.ApplicationProvider
import app.content.server.ThemesContentServer
import app.quote.model.ThemeSelection
import app.resources.IntegerIds
import app.themes2.DefaultTheme
import app.utils.AppConstants
import com.bumptech.glide.integration.compose.DisplayedDrawableKey
import com.velmerel.facts.R
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.PremiumIntents
import com.velmerel.managers.ScreenSaverManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.ThemeSettings
import com.velmerel.model.ScreenSaver
import com.velmerel.model.Wallpaper
import com.velmerel.managers.ThemeManager
import com.velmerel.settle
import com.velmerel.tap
import com.velmerel.waitUntil
import com.velmerel.view.quotes.QuotesHomeActivity
import com.velmerel.view.screensaver.ScreenSaverActivity
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ThemesTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * The selection the screen should return when its one Default theme is picked: a single choice
     * holding the bundled theme's id.
     */
    private val bundled = ThemeSelection.Single(DefaultTheme.get().id)

    /**
     * Runs after every test, so a premium flag or screen saver set in one test does not reach the
     * next.
     */
    @After
    fun unpaid() {
        SettingsManager.setPremium(false)
        ScreenSaverManager.saveScreenSaver(null)
    }

    /** Opens the themes screen as [intent] does, waits for its section "Default" and taps its one theme. */
    private fun pickTheBundledTheme(intent: Intent = Intent(app, ThemesActivity::class.java)): ThemesActivity {
        val screen = Robolectric.buildActivity(ThemesActivity::class.java, intent).setup().get()
        val root = screen.window.decorView
        // Polls up to 40 rounds of one settle step each, as the list fills in asynchronously; any
        // stops at the first round where the text shows, and the assert fails if no round shows
        // it.
        assertTrue((1..40).any { settle(1); nodes(root).any { it.hasText("Default") } })
        // The tile is the first clickable node that has an ancestor with ScrollToIndex, which
        // skips clickable nodes outside the lazy list.
        nodes(root).first { node ->
            node.config.getOrNull(SemanticsActions.OnClick) != null &&
                generateSequence(node.parent) { it.parent }.any { it.config.getOrNull(SemanticsActions.ScrollToIndex) != null }
        }.config[SemanticsActions.OnClick].action!!.invoke()
        // Lets the click's outcome, a result or a started screen, land before callers read it.
        settle(8)
        return screen
    }

    /**
     * The ThemeSelection the screen put under "theme" in its result intent, or null when it set
     * none.
     */
    private fun picked(screen: Activity) = IntentCompat.getParcelableExtra(shadowOf(screen).resultIntent, "theme", ThemeSelection::class.java)

    @Test
    fun theThemesScreenListsTheBundledThemeAndAFreeUsersPickOpensThePaywall() {
        // For a free user the pick starts the premium screen instead of returning a result, and
        // the themes screen stays open.
        val screen = pickTheBundledTheme()
        assertEquals(PremiumIntents.createPremiumIntent(app).component, shadowOf(screen).nextStartedActivity?.component)
        assertFalse(screen.isFinishing)
    }

    @Test
    fun theThemesScreenMarksTheThemeInUse() {
        // The bundled theme in use, as a new user's (another test's edit may have left its copy).
        ThemeSettings.saveSelection(bundled)
        val root = Robolectric.buildActivity(ThemesActivity::class.java).setup().get().window.decorView
        assertTrue((1..40).any { settle(1); nodes(root).any { it.hasText("Default") } })
        // The theme in use is recognised only by "selected" in some node's content description.
        assertTrue(nodes(root).any { it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains("selected") })
    }

    @Test
    fun aPremiumUsersPickBecomesTheAppsThemeAndTheFeedDrawsItsBackground() {
        // As the store's purchase does (billing here answers unpaid).
        SettingsManager.setPremium(true)
        val screen = pickTheBundledTheme()
        // Pairing the result code with the returned selection checks both in one assert; the next
        // line checks that the pick was also saved.
        assertEquals(Activity.RESULT_OK to bundled, shadowOf(screen).resultCode to picked(screen))
        assertEquals(bundled, ThemeSettings.loadSelection())

        // A saved mix gives the home a feed to draw, and so a background to draw behind it.
        CategoryManager.saveOwnMixIds(listOf("nature"))
        val root = Robolectric.buildActivity(QuotesHomeActivity::class.java).setup().get().window.decorView
        settle(40)
        // The decor view is measured and laid out at a fixed 1080×2220 so the feed has a size; the
        // next check polls up to 80 rounds for a node whose displayed drawable, as Glide reports
        // it, is not null.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2220, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 2220)
        // The theme's background picture (its main.jpg) is loaded and drawn behind the quotes.
        assertTrue((1..80).any { settle(1); nodes(root).any { it.config.getOrElseNullable(DisplayedDrawableKey) { null }?.invoke() != null } })
    }

    @Test
    fun theWallpaperAndTheScreenSaverCanChooseTheBundledThemeAsTheirBackground() {
        SettingsManager.setPremium(true)
        // The count of recent themes, taken before both picks, so the end can show that neither
        // pick added to it.
        val recents = ThemeSettings.recentThemeIds.size
        // Wallpaper's Background row opens the themes screen with its wallpaper (the wallpapers' catalogue).
        val forWallpaper = pickTheBundledTheme(Intent(app, ThemesActivity::class.java).putExtra(AppConstants.EXTRA_WALLPAPER, Wallpaper()))
        assertEquals(bundled, picked(forWallpaper))

        // The screen saver's Wallpaper row, with another background saved before.
        ScreenSaverManager.saveScreenSaver(ScreenSaver(wallpapers = ThemeSelection.Random(emptyList())))
        val settings = Robolectric.buildActivity(ScreenSaverActivity::class.java).setup().get()
        settle(8)
        // merged is true so the row's child text counts on the clickable row node itself.
        nodes(settings.window.decorView, merged = true)
            .first { it.config.getOrNull(SemanticsActions.OnClick) != null && it.hasText(app.getString(R.string.wallpaperHeader)) }
            .config[SemanticsActions.OnClick].action!!.invoke()
        settle(4)
        // The request the Wallpaper row started is replayed into a new themes screen, and that
        // screen's result code and intent are fed back to the settings screen as its activity
        // result.
        val asked = shadowOf(settings).nextStartedActivityForResult
        val forScreenSaver = pickTheBundledTheme(asked.intent)
        shadowOf(settings).receiveResult(asked.intent, shadowOf(forScreenSaver).resultCode, shadowOf(forScreenSaver).resultIntent)
        settle(4)
        // The saved screen saver now holds the bundled selection in place of the empty Random one
        // saved above.
        assertEquals(bundled, ScreenSaverManager.getScreenSaver()?.wallpapers)
        // Neither choice changes the app's own theme.
        assertEquals(recents, ThemeSettings.recentThemeIds.size)
    }

    @Test
    fun editFromALongPressDownloadsTheBundledThemeFromTheContentStandInAndItsEditedCopyBecomesTheAppsTheme() {
        // The server serves files from src/main/assets, and its url is put in the system property
        // "content.url" so the theme's files are fetched from it; both are undone once the editor
        // has been started.
        val server = ThemesContentServer(File("src/main/assets"), 0)
        System.setProperty("content.url", server.url())
        SettingsManager.setPremium(true)
        val screen = Robolectric.buildActivity(ThemesActivity::class.java).setup().get()
        assertTrue((1..40).any { settle(1); nodes(screen.window.decorView).any { it.hasText("Default") } })
        // The first long-clickable node is taken, which on this screen is the Default theme's
        // tile.
        nodes(screen.window.decorView).first { it.config.getOrNull(SemanticsActions.OnLongClick) != null }
            .config[SemanticsActions.OnLongClick].action!!.invoke()
        settle(8)
        // The long-press sheet is a window of its own.
        android.view.WindowManagerGlobal.getInstance().windowViews.flatMap { nodes(it, merged = true) }
            .first { it.config.getOrNull(SemanticsActions.OnClick) != null && it.hasText(app.getString(R.string.themeLongPressEdit)) }
            .config[SemanticsActions.OnClick].action!!.invoke()
        // nextStartedActivity hands out each started intent once, so it is kept in editor; the
        // poll waits because the editor starts only after the download.
        var editor: Intent? = null
        assertTrue(waitUntil { editor = shadowOf(screen).nextStartedActivity; editor != null })
        server.stop()
        System.clearProperty("content.url")
        // Checks the started screen and the theme id it was given in one pair comparison.
        assertEquals(EditThemeActivity::class.java.name to DefaultTheme.get().id, editor!!.component?.className to editor!!.getStringExtra(AppConstants.extraTheme))

        val edit = Robolectric.buildActivity(EditThemeActivity::class.java, editor).setup().get()
        // The editor shows the pressed theme, its picture (main.jpg) behind the quote, not the theme in use (the app's
        // default, a plain colour), and draws its own font, which the app ships, not the default font it falls back to.
        assertTrue(edit.findViewById<ImageView>(R.id.bg).drawable is BitmapDrawable)
        // assertNotSame compares typeface instances, so any font other than the app's default font
        // passes.
        assertNotSame(ResourcesCompat.getFont(app, IntegerIds.defaultFont), edit.findViewById<TextView>(R.id.txtQuote).typeface)
        tap(edit.findViewById(R.id.txtSave))
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        // Saving makes an edited copy with its own id the current theme, so the id differs from
        // the bundled one.
        assertNotEquals(DefaultTheme.get().id, ThemeManager.getCurrentTheme().id)
    }

    /**
     * True when any one of the node's text entries equals text exactly.
     */
    private fun SemanticsNode.hasText(text: String) = config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }

    /**
     * Walks the view tree down to each Compose root (ViewRootForTest) and collects all its
     * semantics nodes, merged or not as asked; views that are neither a root nor a group give
     * none.
     */
    private fun nodes(view: View, merged: Boolean = false): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> view.semanticsOwner.getAllSemanticsNodes(merged)
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it), merged) }
        else -> emptyList()
    }
}
