/*
 * Immutable snapshot of the favorites screen; the defaults describe the starting state: no quotes,
 * empty criteria, sort type 0, default mode, loading.
 */
package app.favorites3

import app.collection.batchpicker.ContentSelection
import app.model.QuoteState
import app.view.components.SearchMode

data class FavoritesState(
    val quotes: List<QuoteState> = emptyList(),
    val criteria: String = "",
    val sortType: Int = 0,
    val screenMode: SearchMode = SearchMode.Default,
    val isLoading: Boolean = true,
    val isFollowed: Boolean = false,
    val isRedesign: Boolean = false,
    val selection: ContentSelection = ContentSelection()
)
