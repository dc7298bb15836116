package app.topics

/** Content-type provider that gives every item a null type. */
object IgnoreArgCallback : Function1<Any?, Nothing?> {
    /**
     * The argument is never read, so any item, including null, yields null.
     */
    override fun invoke(ignored: Any?): Nothing? = null
}
