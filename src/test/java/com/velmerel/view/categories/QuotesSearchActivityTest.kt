/*
 * Robolectric test that opens the search screen with an upper-case query and expects exactly one
 * of the shipped English quotes to be listed. Texts are collected from the merged semantics of
 * each Compose root in the view tree. They are then kept only when they match a shipped quote, so
 * labels and other screen text do not count.
 */
package com.velmerel.view.categories

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.velmerel.RoomProvider
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import utils.ExtraKeys

@RunWith(RobolectricTestRunner::class)
class QuotesSearchActivityTest {
    @Test
    fun searchingAWordOfAShippedQuoteListsThatQuote() {
        // The shipped English quotes are read from the content database so the filter below can
        // tell quotes apart from other text.
        val shipped = RoomProvider.getContentDatabase().getMediaDao().getAllQuotesForLanguage("en").map { it.quote }
        // The query arrives in upper case through the intent extra, while the expected quote
        // contains "hearts" in lower case.
        val intent = Intent(ApplicationProvider.getApplicationContext(), QuotesSearchActivity::class.java).putExtra(ExtraKeys.QUERY, "HEARTS")
        val root = Robolectric.buildActivity(QuotesSearchActivity::class.java, intent).setup().get().window.decorView
        // Twenty rounds, each advancing the main looper by 250 ms of virtual time, sleeping 50 ms
        // of real time and re-measuring at phone size, so that results arriving late are laid out
        // before the texts are read.
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            Thread.sleep(50)
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2220, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 2220)
        }
        // The search ignores case; only the matching shipped quote is listed.
        assertEquals(listOf("Octopuses have three hearts."), texts(root).filter { it in shipped })
    }

    /**
     * Walks the view tree and reads merged texts from each Compose root it reaches; plain views
     * that are not groups contribute nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is ViewRootForTest -> view.semanticsOwner.getAllSemanticsNodes(true).flatMap { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
        }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
