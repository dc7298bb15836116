package practice.ui

/**
 * Returns null for every item; the argument is never read.
 */
object NullItemKeyThree : Function1<Any?, Nothing?> {
    override fun invoke(obj: Any?): Nothing? = null
}
