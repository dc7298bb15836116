/*
 * Immutable snapshot of the Own screen: quotes, loading and search state, sort and follow flags,
 * and batch selection. By default it is loading and has no quotes.
 */
package app.menu.own

import app.collection.batchpicker.ContentSelection
import app.view.components.SearchMode
import app.model.QuoteState

data class OwnScreenState(
    val quotes: List<QuoteState> = emptyList(),
    val isLoading: Boolean = true,
    val screenState: SearchMode = SearchMode.Default,
    val searchCriteria: String = "",
    val isFollowed: Boolean = false,
    val sortType: Int = 0,
    val isRedesign: Boolean = false,
    val selection: ContentSelection = ContentSelection(),
)
