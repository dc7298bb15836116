/*
 * Passes each query string it receives, unchanged, to the view model's performSearch.
 */
package app.topics

class SearchQueryHandler(
    private val receiver: CategoryViewModel,
) : (String) -> Unit {

    fun performSearch(query: String) = receiver.performSearch(query)

    override fun invoke(query: String) {
        performSearch(query)
    }
}
