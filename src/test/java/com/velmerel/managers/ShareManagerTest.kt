/*
 * Tests two sharing paths. shareQuoteAsText starts a chooser around a send intent carrying the
 * quote text and adds one to AppSettings.quotesShared. ShareQuoteResourceScreen hands its share
 * actions the theme it shows at the moment of the click, not the one it was first composed with.
 */
package com.velmerel.managers

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import app.model.ShareItem
import app.quote.model.ThemeDetail
import app.theme.AppTheme
import app.themes.DefaultThemes
import com.velmerel.model.UserQuote
import com.velmerel.roots
import com.velmerel.settle
import com.velmerel.view.share.ShareQuoteResourceScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShareManagerTest {
    @Test
    fun sharingAQuoteFromTheFeedOffersItsTextToOtherApps() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The count is read before sharing, so the check is relative to whatever earlier code left
        // there.
        val shared = AppSettings.quotesShared
        ShareManager.shareQuoteAsText(activity, UserQuote(quote = "Octopuses have three hearts.", id = "q7"), "Home")

        // Robolectric records started activities instead of launching them; the first recorded one
        // must be the chooser.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The send intent itself travels inside the chooser's EXTRA_INTENT.
        @Suppress("DEPRECATION") val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).orEmpty().contains("Octopuses have three hearts."))
        assertEquals(shared + 1, AppSettings.quotesShared)
    }

    @Test
    fun theShareScreensActionsGetTheThemeItShowsNow() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The theme is held in Compose state, so changing it recomposes the screen.
        val theme = mutableStateOf(DefaultThemes.INSTANCE.defaultDeck)
        var shared: ThemeDetail? = null
        activity.setContent { AppTheme { ShareQuoteResourceScreen(theme.value, UserQuote("Octopuses have three hearts.", id = "q7"),
            false, listOf(ShareItem(label = "Copy")), emptyList(), { _, it -> shared = it }, {}) } }
        settle(4)
        // Only the id changes, to "Night"; the following settle lets recomposition run before the
        // click.
        theme.value = theme.value.copy(id = "Night")
        settle(4)
        // Finds the node whose texts include "Copy" and invokes its OnClick action, as a tap
        // would.
        roots(activity.window.decorView).flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
            .first { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == "Copy" } == true }
            .config[SemanticsActions.OnClick].action!!()
        // "Night" proves the action used the theme current at the click.
        assertEquals("Night", shared?.id)
    }
}
