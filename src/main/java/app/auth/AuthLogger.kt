package app.auth

/** The log tag of the sign-in code. */
object AuthLogger {
    fun tag(): String = "Auth"
}
