/*
 * Wraps CategoryViewModel.performSearch as a String-to-Unit function and forwards each query
 * unchanged.
 */
package app.topics

internal class PerformSearchFunction(
    private val receiver: CategoryViewModel
) : Function1<String, Unit> {
    fun callPerformSearch(query: String) {
        receiver.performSearch(query)
    }
    override fun invoke(query: String) = callPerformSearch(query)
}
