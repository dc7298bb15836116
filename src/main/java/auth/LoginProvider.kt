package auth

/** Sign-in providers offered on the login screen; the name is stored as the session's provider. */
enum class LoginProvider {
    Google,
    Apple,
}
