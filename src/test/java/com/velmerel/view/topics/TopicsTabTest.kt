package com.velmerel.view.topics

import com.velmerel.RoomProvider
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// A phone's screen, tall enough for the tab's lists and categories.
@Config(qualifiers = "w360dp-h800dp")
@RunWith(RobolectricTestRunner::class)
class TopicsTabTest {
    @Test
    fun theTabListsTheShippedCategoriesAndOneShowsItsFacts() {
        val home = openTopicsTab()
        val shipped = listOf("General", "Science", "History", "Nature", "Psychology", "Business", "Funny Facts", "Life Hacks")
        val shown = texts(home.window.decorView)
        assertTrue("texts on the Topics tab: $shown", shown.containsAll(shipped))

        val feed = open(home, "Science", MiniMainActivity::class.java)
        val science = RoomProvider.getContentDatabase().getMediaDao().getQuotesByCategories(listOf("science"), "en").map { it.quote }
        assertTrue("texts of the Science feed: $feed", feed.any { it in science })
    }
}
