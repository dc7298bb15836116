package app.topics

/** Maps an item index to the value the mapper gives for the item at that index. */
class ListElementMapperC(
    private val mapper: (Any?) -> Any?,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = mapItem(index)

    /**
     * i must lie within items; an out-of-range index throws IndexOutOfBoundsException.
     */
    fun mapItem(i: Int): Any? = mapper(items[i])
}
