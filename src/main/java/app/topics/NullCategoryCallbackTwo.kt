/*
 * A shared function object that ignores its argument and returns null.
 */
package app.topics

object NullCategoryCallbackTwo : (Any?) -> Nothing? {

    override fun invoke(ignored: Any?): Nothing? = null
}
