/*
 * Forwards each search query unchanged to the view model's search.
 */
package app.menu.own

class SearchCriteriaAdapter (
    private val viewModel: OwnViewModel
) {

    fun forwardSearchCriteria(query : String) {
        viewModel.search(query)
    }
}
