/*
 * Drives collections end to end under Robolectric. CollectionService creates collections and adds
 * or removes quotes, and the bookmark sheet's and collection screen's view models and activities
 * read them back. Results are checked through view model state or through the texts of the Compose
 * semantics trees in an activity's window. Work the app does off the main thread is awaited with
 * waitUntil, which polls a condition while draining the main looper, or with settle, which
 * advances the looper clock a fixed number of 250 ms steps.
 */
package collections

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import app.collection.CollectionQuoteUseCase
import app.collection.match.CollectionMatcher
import app.content.data.ContentSyncRepository
import app.content.model.FeedSource
import app.quote.collections.EditQuoteCollectionsViewModel
import collections.ui.CollectionQuotesViewModel
import collections.ui.CollectionViewModelFactory
import com.velmerel.RoomProvider
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.CollectionsManager
import com.velmerel.model.Collection
import com.velmerel.model.UserQuote
import com.velmerel.view.menu.more.collections.CollectionsQuotesActivity
import com.velmerel.view.menu.more.collections.EditQuoteCollectionsActivity
import app.utils.AppConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import com.velmerel.roots
import com.velmerel.settle
import com.velmerel.waitUntil

@RunWith(RobolectricTestRunner::class)
class CollectionsTest {
    /**
     * The quote most tests bookmark; its text is what the screens are searched for.
     */
    private val quote = UserQuote(quote = "Rivers carve canyons over millions of years.", id = "c1")

    @Test
    fun aQuoteBookmarkedIntoANewCollectionIsListedInIt() {
        // The "✓" of AddCollectionScreen creates the collection.
        val created = CollectionService.createCollection(" Geology ")!!
        // The bookmark sheet of the quote (EditQuoteCollectionsActivity) lists it and toggles it on.
        val editor = EditQuoteCollectionsViewModel(SavedStateHandle(mapOf("quote" to quote)))
        // The editor loads collections off the main thread, so they are polled up to 100 times at
        // 50 ms each, about five seconds. single() then fails unless exactly one collection
        // exists, the one just created.
        assertTrue("condition not reached", waitUntil(100) { editor.stateFlow.value.collections.isNotEmpty() })
        editor.toggleCollection(editor.stateFlow.value.collections.single())
        // The toggle is applied asynchronously as well, so the selection is awaited rather than
        // read at once.
        assertTrue("condition not reached", waitUntil(100) { editor.stateFlow.value.collections.single().isSelected })
        // The collection's screen (CollectionsQuotesActivity) lists the quote.
        val screen = CollectionViewModelFactory(created.id, created.name).create(CollectionQuotesViewModel::class.java)
        assertTrue("condition not reached", waitUntil(100) { screen.getState().value.quotes.isNotEmpty() })
        // The name was created as " Geology " and is shown as "Geology", so creation trims it.
        assertEquals("Geology", screen.getState().value.collection.name)
        // The screen must list only the bookmarked quote, as a one-element list.
        assertEquals(listOf(quote.quote), screen.getState().value.quotes.map { it.quote.quote })
    }

    @Test
    fun aQuotesCollectionsSheetKeepsTheCollectionNewBookmarksGoTo() {
        val geology = CollectionService.createCollection("Geology")!!
        CollectionService.createCollection("Work")
        // Bookmarking a quote into Geology makes it the collection the next bookmarks go to.
        CollectionService.addQuotes(listOf(quote), geology.id)
        // The quote's bookmark sheet (EditQuoteCollectionsActivity) lists Geology, then Work; nothing is tapped.
        val intent = Intent(ApplicationProvider.getApplicationContext(), EditQuoteCollectionsActivity::class.java)
            .putExtra("quote", quote)
        // The sheet gets the quote under the intent key "quote", the same key the first test's
        // SavedStateHandle uses. settle(12) then gives three seconds of looper clock for the list
        // to load.
        val root = Robolectric.buildActivity(EditQuoteCollectionsActivity::class.java, intent).setup().get().window.decorView
        settle(12)
        // Gathers the texts of the merged semantics nodes of every Compose root in the window.
        val shown = roots(root).flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
            .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        assertTrue("texts of the sheet: $shown", shown.containsAll(listOf("Geology", "Work")))
        val next = UserQuote(quote = "Glaciers move a few metres a day.", id = "c2")
        // Nothing was tapped on the sheet, so toggling a second quote must land it in Geology, the
        // collection the last addQuotes went to, and not in Work.
        runBlocking { CollectionQuoteUseCase().toggleQuote(next) }
        assertTrue(CollectionsManager.getCollectionById(geology.id)!!.containsQuote(next))
    }

    @Test
    fun aCollectionsScreenListsItsQuotes() {
        val geology = CollectionService.createCollection("Geology")!!
        val quotes = listOf(quote, UserQuote(quote = "Glaciers move a few metres a day.", id = "c2"))
        CollectionService.addQuotes(quotes, geology.id)
        // The screen's spinner animates without end: its frames run only as the clock is advanced.
        ShadowChoreographer.setPaused(true)
        // The screen finds its collection by the id and name given as extras under the
        // AppConstants keys.
        val intent = Intent(ApplicationProvider.getApplicationContext(), CollectionsQuotesActivity::class.java)
            .putExtra(AppConstants.extraCollection, geology.id).putExtra(AppConstants.extraCollectionName, geology.name)
        val root = Robolectric.buildActivity(CollectionsQuotesActivity::class.java, intent).setup().get().window.decorView
        // Twenty steps of 250 ms advance the paused clock by five seconds, with 50 ms of real time
        // per step for loading threads.
        settle(20)
        val shown = roots(root).flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
            .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        // containsAll is used, so other texts on the screen, such as a title, do not affect the
        // check.
        assertTrue("texts of the collection's screen: $shown", shown.containsAll(quotes.map { it.quote }))
    }

    @Test
    fun aCollectionsScreenSearchFindsItsQuote() {
        val geology = CollectionService.createCollection("Geology")!!
        val glaciers = UserQuote(quote = "Glaciers move a few metres a day.", id = "c2")
        CollectionService.addQuotes(listOf(quote, glaciers), geology.id)
        ShadowChoreographer.setPaused(true)
        val intent = Intent(ApplicationProvider.getApplicationContext(), CollectionsQuotesActivity::class.java)
            .putExtra(AppConstants.extraCollection, geology.id).putExtra(AppConstants.extraCollectionName, geology.name)
        val root = Robolectric.buildActivity(CollectionsQuotesActivity::class.java, intent).setup().get().window.decorView
        settle(20)
        // A local function, so the tree is read again after typing; a list taken before the search
        // would still hold the old nodes.
        fun nodes() = roots(root).flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
        // The search field above the quotes, typed into.
        val field = nodes().firstOrNull { SemanticsActions.SetText in it.config }
        assertNotNull("the collection's screen shows no search field", field)
        // Invoking SetText hands the field its new text the way a keyboard edit does.
        field!!.config[SemanticsActions.SetText].action!!(AnnotatedString("glacier"))
        settle(8)
        val shown = nodes().flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        // "glacier" finds "Glaciers…" despite the capital letter, so the search ignores case, and
        // the other quote must be filtered out.
        assertTrue("texts after the search: $shown", glaciers.quote in shown && quote.quote !in shown)
    }

    @Test
    fun renamingACollectionToANameTakenInAnyCaseIsRefused() {
        CollectionService.createCollection("Geology")
        val work = CollectionService.createCollection("Work")!!
        val screen = CollectionViewModelFactory(work.id, work.name).create(CollectionQuotesViewModel::class.java)
        // "  gEOLOGY " differs from "Geology" only by case and surrounding spaces, and both
        // differences are ignored when names are compared.
        assertEquals(CollectionQuotesViewModel.RenameResult.NameTaken, screen.renameCollection("  gEOLOGY "))
        assertEquals(CollectionQuotesViewModel.RenameResult.Done, screen.renameCollection(" Office "))
        // Work is renamed in place to the trimmed "Office", and the list keeps its order.
        assertEquals(listOf("Geology", "Office"), CollectionsManager.getCollections().map { it.name })
    }

    @Test
    fun theLastQuotesOfAFollowedCollectionCannotBeRemoved() {
        val geology = CollectionService.createCollection("Geology")!!
        CollectionService.addQuotes(listOf(quote), geology.id)
        // Following the collection makes it a topic of the feed.
        CategoryManager.saveOwnMixIds(listOf(geology.id))
        assertTrue(!CollectionService.removeQuotes(listOf(quote), geology.id))
        // Following "nature" instead unfollows Geology, so the same removal now succeeds and
        // leaves the collection empty.
        CategoryManager.saveOwnMixIds(listOf("nature"))
        assertTrue(CollectionService.removeQuotes(listOf(quote), geology.id))
        assertEquals(0, CollectionsManager.getCollectionById(geology.id)!!.count())
    }

    @Test
    fun aCollectionMatchesItsOwnSlugButNotOneItsIdBegins() {
        assertTrue(CollectionMatcher.matchesCollection(Collection("7", "Work"), "collection_7"))
        // "collection_71" begins with "collection_7", so the match must cover the whole slug
        // rather than a prefix.
        assertTrue(!CollectionMatcher.matchesCollection(Collection("7", "Work"), "collection_71"))
    }

    @Test
    fun aCollectionInTheUserDatabaseKeepsAQuoteStoredAgain() {
        val database = RoomProvider.getUserDatabase()
        val stored = CollectionDataSource(database.getFavoriteDao())
        stored.saveCollections(Collection("m1", "Geology", userQuotes = listOf(quote)))
        // The quote is stored again in the quote table after the collection already holds it; the
        // collection must still list it exactly once.
        database.getQuoteDao().getOrCreateQuote(quote.id, quote.quote)
        assertEquals(listOf(quote.id), stored.loadCollection("m1")?.userQuotes?.map { it.id })
        // A feed that lists the quote again caches it.
        runBlocking { ContentSyncRepository().saveQuotes(FeedSource.Onboarding, listOf(quote)) }
        assertEquals(listOf(quote.id), stored.loadCollection("m1")?.userQuotes?.map { it.id })
    }
}
