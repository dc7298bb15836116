/*
 * This checks that the home feed, with the topic mix set to nature, shows at least one quote from
 * the shipped content database. The text is read from the window's Compose semantics nodes after
 * the window is laid out at a phone's size.
 */
package com.velmerel.view.quotes

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.velmerel.RoomProvider
import com.velmerel.managers.CategoryManager
import com.velmerel.settle
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QuotesHomeActivityTest {
    @Test
    fun homeFeedShowsAQuoteOfTheShippedContent() {
        // As after onboarding, where the user picks the topics of the feed.
        CategoryManager.saveOwnMixIds(listOf("nature"))
        val activity = Robolectric.buildActivity(QuotesHomeActivity::class.java).setup().get()
        settle(40)
        // The window is laid out at a phone's size, so the feed's pager places its pages.
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2220, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 2220)
        // A second settle after layout lets the pager compose its pages before their texts are
        // read.
        settle(10)
        // The shipped English nature quotes are compared with the shown texts by exact match.
        val shipped = RoomProvider.getContentDatabase().getMediaDao().getQuotesByCategories(listOf("nature"), "en").map { it.quote }
        val shown = texts(root)
        assertTrue("texts on the home screen: $shown", shown.any { it in shipped })
    }

    /**
     * This descends through views until it reaches a Compose root, then takes every Text value of
     * that root's merged semantics nodes. Plain views add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is ViewRootForTest -> view.semanticsOwner.getAllSemanticsNodes(true).flatMap { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
        }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
