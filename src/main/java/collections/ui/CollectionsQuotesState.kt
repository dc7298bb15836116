/*
 * Holds the immutable state of one collection's quote screen: its quotes, search criteria, sort
 * type, search mode, loading, follow and redesign flags, and selection.
 */
package collections.ui

import app.collection.batchpicker.ContentSelection
import app.view.components.SearchMode
import com.velmerel.model.Collection
import app.model.QuoteState

data class CollectionsQuotesState(
    val collection: Collection,
    val quotes: List<QuoteState> = emptyList(),
    val criteria: String = "",
    val sortType: Int = 0,
    val screenState: SearchMode = SearchMode.Default,
    val isLoading: Boolean = true,
    val isFollowed: Boolean = false,
    val isRedesign: Boolean = false,
    val selection: ContentSelection = ContentSelection(),
)
