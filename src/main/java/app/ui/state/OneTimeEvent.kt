package app.ui.state

/**
 * An event handed to the UI through state: it stays in the state until the view model clears it.
 */
data class OneTimeEvent<T>(val content: T) {
    /** Reads the event without consuming it. */
    fun peekContent(): T = content
}
