package app.auth

import java.util.UUID

/** What a Supabase sign-in returns: the session tokens and the signed-in account. */
data class SignInResponse(
    val accessToken: String,
    val refreshToken: String,
    val userId: UUID,
    val email: String?,
)
