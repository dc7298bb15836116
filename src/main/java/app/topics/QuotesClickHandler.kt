/*
 * Forwards a no-argument call to the view model's onQuotesClick handler.
 */
package app.topics

class QuotesClickHandler(
    private val receiver: CategoryViewModel,
) : () -> Unit {

    fun onQuotesClick() = receiver.onQuotesClick()

    override fun invoke() {
        onQuotesClick()
    }
}
