package app.themes

/**
 * Grid counterpart of ThemeIndexKeyLookup; it always returns null after the index check.
 */
class ThemeGridKeyLookup(
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The item is read only so that an invalid index fails; no content type is given.
        items[index]
        return null
    }
}
