/*
 * A single shared function that ignores its argument and always returns null.
 */
package practice.ui

object NullItemKeyOne : Function1<Any?, Nothing?> {
    override fun invoke(obj: Any?): Nothing? = null
}
