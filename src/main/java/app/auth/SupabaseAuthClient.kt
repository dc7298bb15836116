package app.auth

/**
 * Signs in to Supabase with a provider's ID token. Sign-in is a plain stand-in in this build:
 * every attempt fails, so the user stays signed out.
 */
class SupabaseAuthClient {

    suspend fun signInWithIdToken(idToken: String, nonce: String): SignInResponse =
        throw IllegalStateException("Sign-in is not available")
}
