package app.themes

/**
 * Serves as a per-index lookup that always returns null.
 */
class ThemeIndexKeyLookup(
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The item is read only so that an invalid index fails; no content type is given.
        items[index]
        return null
    }
}
