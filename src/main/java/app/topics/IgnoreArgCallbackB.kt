package app.topics

/** Content-type provider that gives every item a null type. */
object IgnoreArgCallbackB : Function1<Any?, Nothing?> {
    /**
     * The argument is ignored; every item, null included, gets the same null type.
     */
    override fun invoke(ignored: Any?): Nothing? = null
}
