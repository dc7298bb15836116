/*
 * Robolectric tests for link handling through DeeplinkActivity. A quote link is followed from the
 * trampoline activity into the launcher, and then into the home screen, where DeeplinkManager
 * routes the stored link to an open-quote intent. Other tests restore a streak from a link and
 * follow each launcher shortcut that a returning user's home publishes. Streak state is reset
 * before and after each test, because the shared streak object and its maximum would otherwise
 * carry over between tests.
 */
package com.velmerel.view.deeplink

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.core.content.IntentCompat
import androidx.core.content.pm.ShortcutManagerCompat
import app.lifecycle.AppMigrationLifecycle
import app.model.MenuItemType
import app.utils.AppConstants
import com.velmerel.managers.DeeplinkManager
import com.velmerel.managers.PremiumIntents
import com.velmerel.managers.SettingsManager
import com.velmerel.view.menu.MainMenuActivity
import com.velmerel.model.UserQuote
import com.velmerel.view.quotes.QuotesHomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import streaks.Streak
import streaks.StreaksManager

@RunWith(RobolectricTestRunner::class)
class DeeplinkTest {
    /**
     * The %20 escapes decode to spaces, which is why the routed quote text further down reads
     * "Bees can recognise faces".
     */
    private val quoteLink = Intent(Intent.ACTION_VIEW, Uri.parse("facts://open/quote/Bees%20can%20recognise%20faces"))

    // The streak lives in the app's preferences, which outlive a test.
    @Before
    @After
    fun freshStreak() {
        StreaksManager.saveStreak(Streak())
        StreaksManager.streakMaxReached = 0
    }

    @Test
    fun aQuoteLinkOpensTheAppAndIsRoutedToTheQuoteOnHome() {
        // setup runs the trampoline through create, start and resume, so the activity it launches
        // can be read back from its shadow.
        val trampoline = Robolectric.buildActivity(DeeplinkActivity::class.java, quoteLink).setup().get()
        val launched = shadowOf(trampoline).nextStartedActivity
        // The trampoline relaunches the app through its launcher component rather than any
        // specific screen.
        assertEquals(trampoline.packageManager.getLaunchIntentForPackage(trampoline.packageName)!!.component, launched.component)
        assertEquals("Deeplink", launched.getStringExtra(AppConstants.sourceKey))
        assertTrue(trampoline.isFinishing)
        // The link the trampoline stored, routed on home.
        val home = Robolectric.buildActivity(QuotesHomeActivity::class.java).create().get()
        // handleDeeplink returns true when there was a stored link to route; the callback passed
        // to it is empty.
        assertTrue(DeeplinkManager.handleDeeplink(home) {})
        val opened = shadowOf(home).nextStartedActivity
        assertEquals("com.velmerel.quotes.ACTION_OPEN_QUOTE", opened.action)
        assertEquals("Bees can recognise faces", IntentCompat.getParcelableExtra(opened, AppConstants.extraQuote, UserQuote::class.java)!!.quote)
    }

    @Test
    fun aRecoverStreakLinkRestoresOnlyAPositiveStreak() {
        // With streak=0 the total stays at the reset value of 0, while streak=12 on the next link
        // sets it to 12.
        Robolectric.buildActivity(DeeplinkActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("facts://recoverstreak?streak=0"))).setup()
        assertEquals(0, StreaksManager.streak.totalDays())
        Robolectric.buildActivity(DeeplinkActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("facts://recoverstreak?streak=12"))).setup()
        assertEquals(12, StreaksManager.streak.totalDays())
    }

    @Test
    fun theHomeScreenALinkOpensShowsItsQuote() {
        // The link is stored by the trampoline; the home created afterwards routes it by itself
        // during startup and idle.
        Robolectric.buildActivity(DeeplinkActivity::class.java, quoteLink).setup()
        val home = Robolectric.buildActivity(QuotesHomeActivity::class.java).setup().get()
        // Twenty rounds of idling the main looper with 50 ms of real sleep between them, so that
        // routing finished after setup has time to start the quote screen.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        assertEquals("com.velmerel.quotes.ACTION_OPEN_QUOTE", shadowOf(home).nextStartedActivity?.action)
    }

    @Test
    fun theLauncherShortcutsOpenTheirScreens() {
        // A returning user's app start (the process's first screen) publishes the launcher shortcuts.
        SettingsManager.setFirstTimeApp(false)
        // Clearing the visited record makes this home count as the process's first screen.
        AppMigrationLifecycle.clearVisited()
        val first = Robolectric.buildActivity(QuotesHomeActivity::class.java).setup().get()
        // Maps each dynamic shortcut id to the intent it launches.
        val links = ShortcutManagerCompat.getDynamicShortcuts(first).associate { it.id to it.intent }
        assertEquals(setOf("shortcut_offer", "shortcut_widgets", "shortcut_wallpapers", "shortcut_reminders"), links.keys)
        // Each one is a link the app's own DeeplinkActivity takes, and the home it brings back opens the screen.
        val opened = links.mapValues { (_, link) ->
            assertEquals(DeeplinkActivity::class.java.name, link.resolveActivity(first.packageManager)?.className)
            // Each shortcut's intent goes through the trampoline, and a new home then picks up
            // whatever link the trampoline stored.
            Robolectric.buildActivity(DeeplinkActivity::class.java, link).setup()
            val home = Robolectric.buildActivity(QuotesHomeActivity::class.java).setup().get()
            // Ten idle-and-sleep rounds before reading the activity that this home started for the
            // shortcut.
            repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
            shadowOf(home).nextStartedActivity
        }
        // The offer shortcut ends at the same component that the sale premium intent targets.
        assertEquals(PremiumIntents.createSalePremiumIntent(first).component, opened.getValue("shortcut_offer").component)
        mapOf("shortcut_reminders" to MenuItemType.Reminders, "shortcut_widgets" to MenuItemType.Widget,
            "shortcut_wallpapers" to MenuItemType.Wallpapers).forEach { (id, section) ->
            assertEquals(MainMenuActivity::class.java.name, opened.getValue(id).component?.className)
            // The three menu shortcuts all open MainMenuActivity and differ only by the section
            // key in the navigation extra.
            assertEquals(section.key, opened.getValue(id).getStringExtra(AppConstants.navigationScreenKey))
        }
        // Puts the first-time flag back to true after the shortcut checks.
        SettingsManager.setFirstTimeApp(true)
    }
}
