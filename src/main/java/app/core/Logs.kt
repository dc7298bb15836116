package app.core

/** Log tags shared by features. */
object Logs {
    /** Sign-in and session messages. */
    const val AUTH = "Auth"
}
