package app.topics

/** Content-type provider that gives every item a null type. */
object IgnoreArgCallbackE : Function1<Any?, Nothing?> {
    /**
     * The argument is never read; every item, null included, yields null.
     */
    override fun invoke(ignored: Any?): Nothing? = null
}
