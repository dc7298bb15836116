/*
 * Forwards a follow update by toggling the view model's own category.
 */
package app.menu.own

class FollowUpdateAdapter (
    private val viewModel: OwnViewModel,
) {

    fun forwardFollowUpdate() {
        viewModel.toggleOwnCategory()
    }
}
