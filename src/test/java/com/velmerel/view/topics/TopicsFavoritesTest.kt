/*
 * Opens the home's Topics tab, taps the Favorites and Own quotes entries, checks which screen each
 * opens, and searches the texts that screen shows for the quotes the test stored first.
 */
package com.velmerel.view.topics

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.resources.StringRes
import com.velmerel.RoomProvider
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.RaltaTorManager
import com.velmerel.model.UserQuote
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TopicsFavoritesTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val favorites = app.getString(StringRes.favorites)

    @Test
    fun favoritesShowTheirQuotesOrTheEmptyPageWhenThereAreNone() {
        val home = openTopicsTab()
        // With no favorites saved yet, the entry opens the empty page.
        open(home, favorites, EmptyContentActivity::class.java)

        // Two real quotes from the content database's nature category, kept with their ids, so the
        // favorites feed has shipped content to show.
        val (first, second) = RoomProvider.getContentDatabase().getMediaDao().getQuotesByCategories(listOf("nature"), "en")
            .take(2).map { UserQuote(quote = it.quote, id = it.id) }
        FavoritesManager.saveFavorite(first)
        FavoritesManager.saveFavorite(second)
        val shown = open(home, favorites, MiniMainActivity::class.java)
        assertTrue("texts of the Favorites feed: $shown", first.quote in shown && second.quote in shown)
        // Removed after the check passes, so later tests start with no favorites.
        listOf(first, second).forEach(FavoritesManager::removeFavorite)
    }

    @Test
    fun ownQuotesShowTheirAuthorUnderTheTextAndNoMarkerWithoutOne() {
        // Stored as the add screen stores them: the author after " @ -".
        val zebras = "Zebras have striped skin too."
        val otters = "Otters hold hands while they sleep"
        // Each quote is stored as given, and removed once the feed's texts are read, before the
        // assert runs.
        val stored = listOf("$zebras @ -Savanna", otters).onEach(RaltaTorManager::addOwnQuote)
        val shown = open(openTopicsTab(), app.getString(StringRes.own_quotes), MiniMainActivity::class.java)
        stored.forEach(RaltaTorManager::removeOwnQuote)
        assertTrue("texts of the Own quotes feed: $shown",
            otters in shown && shown.any { it.startsWith(zebras) && it.endsWith("\n-Savanna") } && shown.none { "@" in it })
    }
}
