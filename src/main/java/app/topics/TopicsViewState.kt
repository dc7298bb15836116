/*
 * Immutable topics screen state; every field has a default, giving the default mode, empty lists,
 * the shared empty search result and no action.
 */
package app.topics

import app.ui.state.AppHomeAction
import com.velmerel.model.Category

data class TopicsViewState(
    val screenState: CategoryMode = CategoryMode.Default,
    val sections: List<CategorySection> = emptyList(),
    val userCategories: List<Category> = emptyList(),
    val searchResult: TopicsSearchResult = TopicsSearchResult.getEmpty(),
    val action: AppHomeAction? = null,
)
