/*
 * Immutable UI state for the selector; defaults mean empty lists, no search, no pending action and
 * all words selected.
 */
package app.ui.state

data class SelectorMixState(
    val items: List<Any> = emptyList(),
    val editableUserCategories: List<Any> = emptyList(),
    val isSearching: Boolean = false,
    val searchCriteria: String = "",
    val canSelectAll: Boolean = false,
    val action: UiAction? = null,
    val isFlashcardsPicker: Boolean = false,
    val allWordsSelected: Boolean = true
)
