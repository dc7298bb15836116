package app.topics

// Maps a grid index to the value computed for the item at that index.
class IndexedItemLambda(
    private val transform: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {

    /**
     * Throws when i is outside items; transform may receive a null item.
     */
    fun itemAt(i: Int): Any? = transform(items.get(i))

    override fun invoke(index: Int): Any? {
        return itemAt(index)
    }
}
