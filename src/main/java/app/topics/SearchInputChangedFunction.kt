package app.topics

/**
 * Bound reference to CategoryViewModel.onSearchInputChanged; each input string is forwarded
 * unchanged.
 */
internal class SearchInputChangedFunction(
    private val receiver: CategoryViewModel
) : Function1<String, Unit> {
    fun callSearchInputChanged(p0: String) {
        receiver.onSearchInputChanged(p0)
    }
    override fun invoke(p1: String) = callSearchInputChanged(p1)
}
