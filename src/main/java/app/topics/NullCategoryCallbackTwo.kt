package app.topics

/**
 * Same as NullCategoryCallback: discards the argument and returns null every time.
 */
object NullCategoryCallbackTwo : (Any?) -> Nothing? {

    override fun invoke(p1: Any?): Nothing? = null
}
