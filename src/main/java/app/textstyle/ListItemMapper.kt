package app.textstyle

/** Maps an item index to the transform of the item at that index. */
internal class ListItemMapper(
    private val transform: (Any?) -> Any?,
    private val items: List<Any?>
) : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? {
        // A non-Number index throws ClassCastException, and fractions truncate, so 2.9 picks item
        // 2.
        val intIndex = (index as Number).toInt()
        return transform(items[intIndex])
    }
}
