package app.auth

import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.auth.user.UserSession

/** The signed-in user's session on the Supabase client. */
object SupabaseService {

    /** Makes the session of these tokens the client's current one, so requests go as that user. */
    @OptIn(kotlin.time.ExperimentalTime::class)
    suspend fun setCurrentUserId(accessToken: String, refreshToken: String) {
        SupabaseProvider.client().auth.importSession(
            UserSession(accessToken = accessToken, refreshToken = refreshToken, expiresIn = 3600, tokenType = "bearer")
        )
    }
}
