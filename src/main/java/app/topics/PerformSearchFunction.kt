package app.topics

/**
 * Bound reference to CategoryViewModel.performSearch; the query string is forwarded unchanged.
 */
internal class PerformSearchFunction(
    private val receiver: CategoryViewModel
) : Function1<String, Unit> {
    fun callPerformSearch(p0: String) {
        receiver.performSearch(p0)
    }
    override fun invoke(p1: String) = callPerformSearch(p1)
}
