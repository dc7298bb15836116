/*
 * Checks the Topics tab on a 360×800 dp screen drawn with native graphics. All eight shipped
 * category names must appear, and each must be laid out on exactly one text line. Opening Science
 * must then lead to a feed that shows at least one English quote stored under "science".
 */
package com.velmerel.view.topics

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.TextLayoutResult
import com.velmerel.RoomProvider
import com.velmerel.roots
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

// A phone's screen, tall enough for the tab's lists and categories; texts measured in a font, as a device does.
@Config(qualifiers = "w360dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class TopicsTabTest {
    @Test
    fun theTabListsTheShippedCategoriesAndOneShowsItsFacts() {
        val home = openTopicsTab()
        val shipped = listOf("General", "Science", "History", "Nature", "Psychology", "Business", "Funny Facts", "Life Hacks")
        val shown = texts(home.window.decorView)
        assertTrue("texts on the Topics tab: $shown", shown.containsAll(shipped))
        // Across all Compose roots, keeps the merged nodes whose only text is a shipped name, and
        // maps each name to the lineCount that its GetTextLayoutResult action reports; nodes
        // holding several texts are skipped.
        val lines = roots(home.window.decorView).flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
            .mapNotNull { node -> node.config.getOrNull(SemanticsProperties.Text)?.singleOrNull()?.text?.takeIf { it in shipped }?.let { it to node } }
            .associate { (name, node) -> name to mutableListOf<TextLayoutResult>().also { node.config[SemanticsActions.GetTextLayoutResult].action!!(it) }.single().lineCount }
        // The expected map is each name to 1, so a name that wraps to two lines, or has no node of
        // its own, makes the maps differ.
        assertEquals(shipped.associateWith { 1 }, lines)

        val feed = open(home, "Science", MiniMainActivity::class.java)
        // The feed passes if any text it shows equals one of these quotes, read under the
        // lowercase key "science" for "en".
        val science = RoomProvider.getContentDatabase().getMediaDao().getQuotesByCategories(listOf("science"), "en").map { it.quote }
        assertTrue("texts of the Science feed: $feed", feed.any { it in science })
    }
}
