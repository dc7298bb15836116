package app.utils

/**
 * A sink for the app's debug events and caught exceptions, registered in [AppLogger].
 */
interface Logger {
    fun logException(e: Throwable?, params: Map<String, Any?>)

    fun logEvent(tag: String, event: Any?)
}
