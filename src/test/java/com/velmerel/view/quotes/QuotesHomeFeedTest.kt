package com.velmerel.view.quotes

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.core.content.IntentCompat
import androidx.fragment.app.FragmentActivity
import app.model.MediaKind
import app.model.isFirstSwipe
import app.resources.StringRes
import app.themes2.ThemeRepository
import app.utils.AppConstants
import com.velmerel.managers.AppSettings
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.FeedManager
import com.velmerel.managers.PastQuotesManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.ThemePaths
import com.velmerel.model.BackgroundTheme
import com.velmerel.model.Theme
import com.velmerel.model.UserQuote
import com.velmerel.start.AppStart
import com.velmerel.view.share.ShareActivity
import com.velmerel.waitUntil
import java.io.File
import java.time.Duration
import kotlin.math.abs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

// NATIVE graphics, so that the heart's test sees the button drawn (one sandbox for the class: its tests share the app's native library).
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QuotesHomeFeedTest {
    // A quote with a link to its information, opened on the home from a widget.
    private val linked = UserQuote("Octopuses have three hearts. @@ https://en.wikipedia.org/wiki/Octopus", id = "linked")

    @Test
    fun aNewUserSwipesHeartsSharesAndOpensAQuotesInformationOnTheHome() {
        CategoryManager.saveOwnMixIds(listOf("nature"))
        val intent = Intent("com.velmerel.quotes.ACTION_OPEN_QUOTE").putExtra(AppConstants.EXTRA_QUOTE, linked)
        val home = Robolectric.buildActivity(QuotesHomeActivity::class.java, intent).setup().get()
        val root = home.window.decorView
        // The new user's feed opens on the first-swipe page, then the widget's quote; no tab bar yet.
        assertTrue(settleUntil(root) { pages().size > 3 && pages()[0].quote.isFirstSwipe() && pages()[1].quote == linked })
        assertFalse(tags(root).contains("main.tabbar.topics"))

        // One swipe: the tab bar shows.
        swipe(root)
        val bar = listOf("words", "topics", "practice", "profile").map { "main.tabbar.$it" }
        assertTrue("tags: ${tags(root)}", settleUntil(root) { tags(root).containsAll(bar) })
        assertTrue(SettingsManager.isQuoteSwiped)

        // The information, heart and share buttons of the linked quote.
        tap(button(root, "main.action.more-info"), root)
        val info = shadowOf(home).nextStartedActivity
        assertEquals(QuoteInfoActivity::class.java.name, info.component?.className)
        assertEquals(linked.quote, info.getStringExtra(AppConstants.extraQuote))
        tap(button(root, "main.action.favorite"), root)
        tap(nodes(root).first { onScreen(it) && it.children.any { c -> "share" in c.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() } }, root)
        val share = shadowOf(home).nextStartedActivity
        assertEquals(ShareActivity::class.java.name, share.component?.className)
        assertEquals(linked, IntentCompat.getParcelableExtra(share, AppConstants.EXTRA_QUOTE, UserQuote::class.java))
        // The share screen draws the quote on its image.
        val shareRoot = Robolectric.buildActivity(ShareActivity::class.java, share).setup().get().window.decorView
        assertTrue(settleUntil(shareRoot) {
            nodes(shareRoot).any { it.config.getOrNull(SemanticsProperties.Role) == Role.Image } &&
                nodes(shareRoot).any { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Octopuses have three hearts." } }
        })

        // The next quote is hearted too; two more swipes.
        swipe(root)
        val second = pages()[2].quote
        tap(button(root, "main.action.favorite"), root)
        swipe(root)
        swipe(root)
        val hearted = listOf(linked, second)
        assertTrue(settleUntil(root) { pages().filter { it.isFavorite }.map { it.quote } == hearted })
        assertEquals(hearted.toSet(), FavoritesManager.getFavorites().toSet())
        // The quotes swiped past are in the history, the first-swipe page is not.
        val seen = PastQuotesManager.getPastQuotes()
        assertTrue("history: $seen", seen.containsAll(hearted + pages()[3].quote) && seen.none { it.isFirstSwipe() })
    }

    @Test
    fun aHeartShowsItsFilledStateAndTheFavoriteMessageThenEmptyAgain() {
        // A returning user's feed opens on a quote (no first-swipe page); the flag is put back once the feed is built.
        AppSettings.setQuoteSwiped(true)
        val home = Robolectric.buildActivity(QuotesHomeActivity::class.java).setup().get()
        val root = home.window.decorView
        val shown = settleUntil(root) { nodes(root).any { onScreen(it) && it.config.getOrNull(SemanticsProperties.TestTag) == "main.action.favorite" } }
        AppSettings.setQuoteSwiped(false)
        assertTrue(shown)
        val message = home.getString(StringRes.favoriteFeedback)
        val empty = heartInk(home, root)
        button(root, "main.action.favorite").config[SemanticsActions.OnClick].action!!.invoke()
        assertTrue(settleUntil(root, 4) { texts(root).contains(message) })
        assertTrue(settleUntil(root) { pages().any { it.isFavorite } })
        settleUntil(root, 2) { false }
        val filled = heartInk(home, root)
        assertTrue("heart's ink: empty $empty, filled $filled", filled > 2 * empty)
        // A second tap: the heart is empty again, and the message is gone.
        tap(button(root, "main.action.favorite"), root)
        assertTrue(settleUntil(root) { message !in texts(root) && pages().none { it.isFavorite } })
        settleUntil(root, 2) { false }
        assertTrue(FavoritesManager.getFavorites().isEmpty() && heartInk(home, root) < filled / 2)
    }

    @Test
    fun theInformationShareAndHeartButtonsEachShowTheirWord() {
        AppSettings.setQuoteSwiped(true)
        val intent = Intent("com.velmerel.quotes.ACTION_OPEN_QUOTE").putExtra(AppConstants.EXTRA_QUOTE, linked)
        val home = Robolectric.buildActivity(QuotesHomeActivity::class.java, intent).setup().get()
        val root = home.window.decorView
        val shown = settleUntil(root) { nodes(root).any { onScreen(it) && it.config.getOrNull(SemanticsProperties.TestTag) == "main.action.more-info" } }
        AppSettings.setQuoteSwiped(false)
        assertTrue(shown)
        val share = nodes(root).first { onScreen(it) && it.children.any { c -> "share" in c.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() } }
        val buttons = listOf(button(root, "main.action.more-info"), share, button(root, "main.action.favorite"))
        val picture = AppStart.drawWindow(home)
        // Each button's ink (pixels nearer its tint than the page at its corner), row by row.
        val inks = buttons.map { node ->
            val b = node.boundsInWindow
            val page = picture.getPixel(b.left.toInt(), b.top.toInt())
            val pixels = (b.top.toInt() until b.bottom.toInt()).map { y -> (b.left.toInt() until b.right.toInt()).map { x -> distance(picture.getPixel(x, y), page) } }
            val tint = pixels.flatten().max()
            pixels.map { row -> row.map { it > tint / 2 } }
        }
        // A word's letters cross a row of the icon in several strokes, where a solid square or an outline gives one or two.
        for (ink in inks) assertTrue("strokes: ${ink.map { strokes(it) }}", ink.maxOf { strokes(it) } >= 4)
        assertTrue("the three buttons look alike", inks.toSet().size == 3)
    }

    @Test
    fun aWidgetsShareButtonSharesItsQuoteOnTheOpenHome() {
        // A new user's feed opens on the first-swipe page; the widget's quote is further on.
        AppSettings.setQuoteSwiped(false)
        val controller = Robolectric.buildActivity(QuotesHomeActivity::class.java).setup()
        val home = controller.get()
        val root = home.window.decorView
        assertTrue(settleUntil(root) { pages().size > 3 && pages()[0].quote.isFirstSwipe() })
        val wanted = pages()[3].quote
        controller.newIntent(Intent("com.velmerel.widgets.SHARE_QUOTE").putExtra("widget_message", wanted))
        var chooser: Intent? = null
        assertTrue(settleUntil(root) {
            chooser = generateSequence { shadowOf(home).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_CHOOSER }
            chooser != null
        })
        @Suppress("DEPRECATION") val send = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).orEmpty().startsWith(wanted.toShareFormat()))
        // The share may come from the feed shown before its reload: that reload lands before the next test's home opens.
        assertTrue(settleUntil(root) { !FeedManager.uiState.value.isLoading && pages().getOrNull(1)?.quote == wanted })
    }

    @Test
    fun aQuotePageShowsItsThemeOnceItsAssetsArrive() {
        // The user's theme has a video, not yet downloaded when the page first draws.
        val theme = Theme(id = "waves", name = "Waves", backgroundTheme = BackgroundTheme(MediaKind.video, "waves.mp4"))
        ThemeRepository.saveTheme(theme)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = QuoteFragment.newInstance(linked, theme.id, false)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        assertEquals("Default", page.getTheme().id)
        File(activity.filesDir, ThemePaths.detailsPath(theme.id)).mkdirs()
        assertEquals(theme.id, page.getTheme().id)
    }

    private fun strokes(row: List<Boolean>) = row.indices.count { row[it] && (it == 0 || !row[it - 1]) }

    private fun distance(a: Int, b: Int) = listOf(16, 8, 0).sumOf { abs((a shr it and 255) - (b shr it and 255)) }

    /** The pixels of the heart button drawn in another colour than the page at its corner. */
    private fun heartInk(home: Activity, root: View): Int {
        val bounds = button(root, "main.action.favorite").boundsInWindow
        val picture = AppStart.drawWindow(home)
        val page = picture.getPixel(bounds.left.toInt(), bounds.top.toInt())
        return (bounds.top.toInt() until bounds.bottom.toInt()).sumOf { y ->
            (bounds.left.toInt() until bounds.right.toInt()).count { x -> picture.getPixel(x, y) != page }
        }
    }

    private fun texts(root: View) = nodes(root).flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    private fun pages() = FeedManager.uiState.value.quotes

    private fun swipe(root: View) {
        nodes(root).first { it.config.getOrNull(SemanticsActions.PageDown) != null }.config[SemanticsActions.PageDown].action!!.invoke()
        settleUntil(root, 12) { false }
    }

    private fun tap(node: SemanticsNode, root: View) {
        node.config[SemanticsActions.OnClick].action!!.invoke()
        settleUntil(root, 8) { false }
    }

    private fun button(root: View, tag: String) = nodes(root).first { onScreen(it) && it.config.getOrNull(SemanticsProperties.TestTag) == tag }

    private fun onScreen(node: SemanticsNode) = node.boundsInWindow.let { it.width > 0 && it.height > 0 }

    private fun tags(root: View) = nodes(root).mapNotNull { it.config.getOrNull(SemanticsProperties.TestTag) }

    // Lays the window out at a phone's size (the home composes its pages only then) while the main looper runs.
    private fun settleUntil(root: View, steps: Int = 100, condition: () -> Boolean) = waitUntil(steps) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2220, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 2220)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        condition()
    }

    private fun nodes(view: View): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> view.semanticsOwner.getAllSemanticsNodes(false)
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }
}
