package collections

import androidx.lifecycle.SavedStateHandle
import app.quote.collections.EditQuoteCollectionsViewModel
import collections.ui.CollectionQuotesViewModel
import collections.ui.CollectionViewModelFactory
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.CollectionsManager
import com.velmerel.model.UserQuote
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.velmerel.waitUntil

@RunWith(RobolectricTestRunner::class)
class CollectionsTest {
    private val quote = UserQuote(quote = "Rivers carve canyons over millions of years.", id = "c1")

    @Test
    fun aQuoteBookmarkedIntoANewCollectionIsListedInIt() {
        // The "✓" of AddCollectionScreen creates the collection.
        val created = CollectionService.createCollection(" Geology ")!!
        // The bookmark sheet of the quote (EditQuoteCollectionsActivity) lists it and toggles it on.
        val editor = EditQuoteCollectionsViewModel(SavedStateHandle(mapOf("quote" to quote)))
        assertTrue("condition not reached", waitUntil(100) { editor.stateFlow.value.collections.isNotEmpty() })
        editor.toggleCollection(editor.stateFlow.value.collections.single())
        assertTrue("condition not reached", waitUntil(100) { editor.stateFlow.value.collections.single().isSelected })
        // The collection's screen (CollectionsQuotesActivity) lists the quote.
        val screen = CollectionViewModelFactory(created.id, created.name).create(CollectionQuotesViewModel::class.java)
        assertTrue("condition not reached", waitUntil(100) { screen.getState().value.quotes.isNotEmpty() })
        assertEquals("Geology", screen.getState().value.collection.name)
        assertEquals(listOf(quote.quote), screen.getState().value.quotes.map { it.quote.quote })
    }

    @Test
    fun renamingACollectionToANameTakenInAnyCaseIsRefused() {
        CollectionService.createCollection("Geology")
        val work = CollectionService.createCollection("Work")!!
        val screen = CollectionViewModelFactory(work.id, work.name).create(CollectionQuotesViewModel::class.java)
        assertEquals(CollectionQuotesViewModel.RenameResult.NameTaken, screen.renameCollection("  gEOLOGY "))
        assertEquals(CollectionQuotesViewModel.RenameResult.Done, screen.renameCollection(" Office "))
        assertEquals(listOf("Geology", "Office"), CollectionsManager.getCollections().map { it.name })
    }

    @Test
    fun theLastQuotesOfAFollowedCollectionCannotBeRemoved() {
        val geology = CollectionService.createCollection("Geology")!!
        CollectionService.addQuotes(listOf(quote), geology.id)
        // Following the collection makes it a topic of the feed.
        CategoryManager.saveOwnMixIds(listOf(geology.id))
        assertTrue(!CollectionService.removeQuotes(listOf(quote), geology.id))
        CategoryManager.saveOwnMixIds(listOf("nature"))
        assertTrue(CollectionService.removeQuotes(listOf(quote), geology.id))
        assertEquals(0, CollectionsManager.getCollectionById(geology.id)!!.count())
    }
}
