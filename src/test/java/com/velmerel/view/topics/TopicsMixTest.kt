/*
 * Opens the topics selector as the profile does, with the followed topics, then clicks each
 * followed topic off and Science on, confirms, and checks that the saved mix and the home's feed
 * hold only Science quotes. A local waitUntil lays the window out and idles the main looper
 * between checks, since the Compose content places items only on layout. The two mix preferences
 * are read when the test instance is made and written back in restoreMix, so the change does not
 * outlive the test.
 */
package com.velmerel.view.topics

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.core.content.edit
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import androidx.lifecycle.ViewModelProvider
import app.tellario.TellaRioViewModel
import app.utils.AppConstants
import com.velmerel.RoomProvider
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.FeedManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TopicsMixTest {
    private val keys = listOf("PREF_CATEGORY_OWN_MIXcom.hrd.facts", "PREF_CATEGORY_SELECTED_com.velmerel.facts")
    /**
     * Each key's stored string, or null when absent, read before the test changes anything.
     */
    private val before = keys.associateWith { CategoryManager.getPreferences().getString(it, null) }

    // The own mix outlives the test in the app's preferences, so it is put back as it was stored.
    @After
    fun restoreMix() = CategoryManager.getPreferences().edit {
        // Keys that had no value are removed, not stored as empty strings.
        before.forEach { (key, value) -> if (value == null) remove(key) else putString(key, value) }
    }

    @Test
    fun theFeedDrawsItsQuotesFromTheTopicsPickedInTheSelector() {
        val dao = RoomProvider.getContentDatabase().getMediaDao()
        // Every shipped English quote, used to tell feed pages of real content from other pages.
        val shipped = dao.getAllQuotesForLanguage("en").map { it.quote }
        val science = dao.getQuotesByCategories(listOf("science"), "en").map { it.quote }
        // Opened as the profile opens it, with the followed topics; the user unfollows them, follows Science and confirms.
        val followed = CategoryManager.getCategoriesOwnMix()
        val intent = Intent(ApplicationProvider.getApplicationContext(), TopicsSelectorActivity::class.java)
            .putExtra(AppConstants.extraCategories, ArrayList(followed))
        val activity = Robolectric.buildActivity(TopicsSelectorActivity::class.java, intent).setup().get()
        val root = activity.window.decorView
        // Reads the selected topic ids from the activity's view model each time it is called, so
        // each check sees the current state.
        val selected = { ViewModelProvider(activity)[TellaRioViewModel::class.java].getSelectedCategories().map { it.id } }
        (followed.map { it.title.orEmpty() to it.id } + ("Science" to "science")).forEach { (title, id) ->
            waitUntil(root) { nodes(root).any { title in texts(it) } }
            // A topic is clicked to follow it if it is not selected and to unfollow it if it is;
            // the wait then checks that the click flipped it.
            val follows = id !in selected()
            click(nodes(root).first { title in texts(it) })
            waitUntil(root) { (id in selected()) == follows }
        }
        // The check mark in the top bar: the only button without a text.
        click(nodes(root).first { texts(it).isEmpty() && it.config.getOrNull(SemanticsProperties.EditableText) == null })
        // The feed's pages of shipped content (the first-swipe hint page is not one).
        val feed = { FeedManager.uiState.value.quotes2.map { it.quote.quote }.filter { it in shipped } }
        // Waits until the selector has finished and the feed holds only Science quotes; if it
        // never does, the assert below reports the feed.
        waitUntil(root) { activity.isFinishing && feed().isNotEmpty() && feed().all { it in science } }
        assertEquals(listOf("science"), CategoryManager.getOwnMix())
        assertTrue("feed: ${feed()}", feed().isNotEmpty() && feed().all { it in science })
    }

    /**
     * Runs the node's click action; fails if the node has none.
     */
    private fun click(node: SemanticsNode) = node.config[SemanticsActions.OnClick].action!!.invoke()

    private fun texts(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    // The clickable nodes on screen, with their children's texts merged in.
    private fun nodes(view: View): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> view.semanticsOwner.getAllSemanticsNodes(true).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Polls up to 200 times, laying the window out at 1080×2220, then idling the looper and
     * sleeping 50 ms between checks; it returns silently on timeout, so callers assert afterwards.
     */
    private fun waitUntil(root: View, condition: () -> Boolean) {
        repeat(200) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2220, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 2220)
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }
}
