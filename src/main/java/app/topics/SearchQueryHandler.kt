package app.topics

/**
 * Forwards every query unchanged, including an empty string, to performSearch.
 */
class SearchQueryHandler(
    private val receiver: CategoryViewModel,
) : (String) -> Unit {

    fun performSearch(p0: String) = receiver.performSearch(p0)

    override fun invoke(p1: String) {
        performSearch(p1)
    }
}
