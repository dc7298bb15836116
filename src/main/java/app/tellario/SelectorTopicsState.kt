/*
 * Holds the topic selector's immutable screen state: sections, user categories, search text and
 * flags, muted category ids and an optional pending action.
 */
package app.tellario

import app.ui.state.SelectorTopicsAction
import app.model.Section
import com.velmerel.model.Category

data class SelectorTopicsState(
    val items: List<Section> = emptyList(),
    val editableUserCategories: List<Category> = emptyList(),
    val isSearching: Boolean = false,
    val searchCriteria: String = "",
    val canSelectAll: Boolean = false,
    val mutedCategoryIds: Set<String> = emptySet(),
    val action: SelectorTopicsAction? = null
)
