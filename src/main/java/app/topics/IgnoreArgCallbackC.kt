package app.topics

/** Content-type provider that gives every item a null type. */
object IgnoreArgCallbackC : Function1<Any?, Nothing?> {
    /**
     * The argument is never read, so every item, even null, maps to null.
     */
    override fun invoke(ignored: Any?): Nothing? = null
}
