package app.topics

/** Bound reference to [CategoryViewModel.onEditTopicsClicked] that drops the returned job. */
internal class EditTopicsClickFunction(
    private val receiver: CategoryViewModel
) : Function0<Unit> {
    /**
     * The block body keeps the Unit result that Function0<Unit> requires.
     */
    fun callEditTopicsClicked() {
        receiver.onEditTopicsClicked()
    }
    override fun invoke() = callEditTopicsClicked()
}
