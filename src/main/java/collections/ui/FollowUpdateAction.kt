/*
 * Wraps viewModel.toggleCategoryFollow() as a no-argument function object for use in callbacks.
 */
package collections.ui

class FollowUpdateAction(
    private val viewModel: CollectionQuotesViewModel
) : () -> Unit {
    override fun invoke() = followUpdate()

    fun followUpdate() {
        viewModel.toggleCategoryFollow()
    }
}
