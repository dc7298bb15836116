/*
 * Adapts the view model as a no-argument callback that reloads its categories.
 */
package app.favorites3

internal class FollowUpdateFunction(
    private val viewModel: FavoritesViewModel
) : () -> Unit {
    override fun invoke() {
        callFollowUpdate()
    }

    private fun callFollowUpdate() {
        viewModel.loadCategories()
    }
}
