package auth2

import android.content.Context
import app.auth.SupabaseProvider
import io.github.jan.supabase.auth.auth
import kotlinx.coroutines.runBlocking

/**
 * The signed-in account's credentials as the API clients need them: the access token of the
 * Supabase session, and its refresh. One instance per process (getInstance).
 */
class AuthenticationStorage private constructor(private val context: Context) {

    /** The session's access token, or null while signed out or without a configured backend. */
    fun accessToken(): String? =
        runCatching { SupabaseProvider.client().auth.currentSessionOrNull()?.accessToken }.getOrNull()

    /** Refreshes the session and returns the new access token, or null when that fails. */
    fun refreshAccessToken(): String? = runCatching {
        runBlocking { SupabaseProvider.client().auth.refreshCurrentSession() }
        accessToken()
    }.getOrNull()

    companion object {
        @Volatile
        private var instance: AuthenticationStorage? = null

        fun getInstance(context: Context): AuthenticationStorage =
            instance ?: synchronized(this) {
                instance ?: AuthenticationStorage(context.applicationContext).also { instance = it }
            }
    }
}
