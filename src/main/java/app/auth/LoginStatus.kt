package app.auth

/** Supabase login state stored by LoginPreferences. */
enum class LoginStatus {
    /** The user never signed in on this install. */
    NEVER_LOGGED,
    /** Signed in with a stored session. */
    LOGGED_ACTIVE,
    /** Signed in once, now signed out or with a lost session. */
    LOGGED_INACTIVE,
}
