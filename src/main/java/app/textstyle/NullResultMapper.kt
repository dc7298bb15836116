package app.textstyle

/** Default content type: every item maps to null. */
internal object NullResultMapper : (Any?) -> Nothing? {
    /**
     * Returning Nothing? lets this fill any slot expecting a nullable result.
     */
    override fun invoke(ignored: Any?): Nothing? = null
}
