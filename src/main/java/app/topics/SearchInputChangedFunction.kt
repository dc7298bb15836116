/*
 * Wraps CategoryViewModel.onSearchInputChanged as a String-to-Unit function and passes each input
 * string through unchanged.
 */
package app.topics

internal class SearchInputChangedFunction(
    private val receiver: CategoryViewModel
) : Function1<String, Unit> {
    fun callSearchInputChanged(input: String) {
        receiver.onSearchInputChanged(input)
    }
    override fun invoke(input: String) = callSearchInputChanged(input)
}
