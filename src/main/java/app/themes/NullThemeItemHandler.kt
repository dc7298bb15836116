/*
 * Maps every item, including null, to null, so it is a constant-null function.
 */
package app.themes

object NullThemeItemHandler : (Any?) -> Any? {
    override fun invoke(item: Any?): Nothing? = null
}
