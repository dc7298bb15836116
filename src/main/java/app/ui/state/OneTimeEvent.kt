package app.ui.state

/**
 * An event handed to the UI through state: it stays in the state until the view model clears it.
 */
data class OneTimeEvent<T>(val content: T) {
    /** Reads the event without consuming it. */
    fun peekContent(): T = content

    private var handled = false

    /** The event the first time it is read, null afterwards. */
    fun getContentIfNotHandled(): T? {
        if (handled) return null
        handled = true
        return content
    }
}
