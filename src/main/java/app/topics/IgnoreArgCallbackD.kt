package app.topics

/** Content-type provider that gives every item a null type. */
object IgnoreArgCallbackD : Function1<Any?, Nothing?> {
    /**
     * The argument is ignored; any item, including null, is given null here.
     */
    override fun invoke(ignored: Any?): Nothing? = null
}
