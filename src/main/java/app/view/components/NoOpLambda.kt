package app.view.components

// Content type lambda that yields no content type for any item.
object NoOpLambda : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}

// Content type lambda that yields no content type for any selectable item.
object SelectableNoOpLambda : (Any?) -> Nothing? {
    /**
     * Behaves exactly like NoOpLambda: null for every input, including null.
     */
    override fun invoke(p1: Any?): Nothing? = null
}
