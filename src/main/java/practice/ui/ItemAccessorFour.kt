package practice.ui

class ItemAccessorFour(
    private val itemOf: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    /**
     * Turns a position into an element of items before applying itemOf; out-of-range i throws.
     */
    fun itemAt(i: Int): Any? {
        return itemOf(items[i])
    }

    override fun invoke(index: Int): Any? {
        return itemAt(index)
    }
}
