/*
 * Wraps CategoryViewModel.onSearchClicked as a no-argument function that calls it on each invoke.
 */
package app.topics

/** Bound reference to [CategoryViewModel.onSearchClicked]. */
internal class SearchClickFunction(
    private val receiver: CategoryViewModel
) : Function0<Unit> {
    override fun invoke() {
        receiver.onSearchClicked()
    }
}
