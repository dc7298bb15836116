package com.velmerel.view.topics

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.resources.StringRes
import com.velmerel.RoomProvider
import com.velmerel.managers.FavoritesManager
import com.velmerel.model.UserQuote
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TopicsFavoritesTest {
    private val favorites = ApplicationProvider.getApplicationContext<Application>().getString(StringRes.favorites)

    @Test
    fun favoritesShowTheirQuotesOrTheEmptyPageWhenThereAreNone() {
        val home = openTopicsTab()
        open(home, favorites, EmptyContentActivity::class.java)

        val (first, second) = RoomProvider.getContentDatabase().getMediaDao().getQuotesByCategories(listOf("nature"), "en")
            .take(2).map { UserQuote(quote = it.quote, id = it.id) }
        FavoritesManager.saveFavorite(first)
        FavoritesManager.saveFavorite(second)
        val shown = open(home, favorites, MiniMainActivity::class.java)
        assertTrue("texts of the Favorites feed: $shown", first.quote in shown && second.quote in shown)
        listOf(first, second).forEach(FavoritesManager::removeFavorite)
    }
}
