/*
 * Applies transform to the item at the given index, and an index out of range throws.
 */
package app.themes

class ThemeItemMapper(
    private val transform: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = transform.invoke(items[index])
}
