/*
 * Forwards a no-argument call to the view model's onUnlockClicked handler.
 */
package app.topics

class UnlockClickHandler(
    private val receiver: CategoryViewModel,
) : () -> Unit {

    fun onUnlockClicked() = receiver.onUnlockClicked()

    override fun invoke() {
        onUnlockClicked()
    }
}
