package com.velmerel.view.topics

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import app.main.MainTab
import com.velmerel.roots
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

// A class of its own (its own JVM): a second home started in the process of TopicsTabTest's first composes no tab content.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class TopicsTabClearanceTest {
    // A small phone with large text: the list scrolled to its end shows its last row above the tab bar.
    @Test
    @Config(qualifiers = "w360dp-h640dp", fontScale = 1.3f)
    fun theListsLastRowScrollsClearOfTheTabBar() {
        val home = openTopicsTab()
        val nodes = { roots(home.window.decorView).flatMap { it.semanticsOwner.getAllSemanticsNodes(true) } }
        nodes().filter { SemanticsActions.ScrollBy in it.config }.forEach { it.config[SemanticsActions.ScrollBy].action!!(0f, 100_000f) }
        settle(home.window.decorView)
        val lastRow = nodes().first { it.config.getOrNull(SemanticsProperties.Text).orEmpty().any { text -> text.text == "Life Hacks" } }.boundsInWindow
        val bar = nodes().single { it.config.getOrNull(SemanticsProperties.TestTag) == MainTab.Topics.tabbarId }.boundsInWindow
        assertTrue("the last row $lastRow, the tab bar's item $bar", lastRow.bottom <= bar.top)
    }
}
