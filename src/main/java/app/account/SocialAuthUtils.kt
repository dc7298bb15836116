/*
 * Runs the continue-authentication step after social login. Each string the flow emits triggers
 * setupSupabaseUser, which exchanges a stored Google ID token for a Supabase session, saves that
 * session and clears both stored tokens. Any failure is logged, sent to analytics under a
 * provider-specific title and emitted as Result.failure instead of being thrown to the collector.
 */
package app.account

import app.auth.AuthLogger
import app.auth.LoginPreferences
import app.auth.SignInResponse
import app.auth.SupabaseAuthClient
import app.auth.SupabaseDataSync
import app.auth.SupabaseProvider
import app.auth.SupabaseService
import app.favorites.FavoritesLocalStore
import app.favorites.FavoritesRemoteSync
import app.favorites.UserAppRepository
import app.utils.logDebug
import app.utils.logError
import auth.LoginProvider
import com.velmerel.managers.AnalyticsManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

fun getProviderName(): String {
    return detectProvider()
}

fun getProviderErrorTitle(provider: String): String {
    return buildProviderErrorTitle(provider)
}

// Sets up the Supabase user for each emitted value; failures are reported and emitted as Result.failure
fun Flow<String>.withContinueAuthFailure(): Flow<Result<Unit>> {
    // The emitted string's value is ignored, since only its arrival triggers setup. Because catch
    // comes last, an exception from upstream or from setup emits one failure and then ends the
    // flow.
    return this
        .map { setupSupabaseUser() }
        .map { Result.success(Unit) }
        .catch { e ->
            logDebug(AuthLogger.tag(), "Continue Authentication failure -> ${e.message}")

            // The provider is read from LoginPreferences at failure time, and the tokens are
            // cleared only after setup's main steps, so a failure before that point leaves them in
            // place for detection.
            val provider = getProviderName()
            val errorTitle = getProviderErrorTitle(provider)

            AnalyticsManager.registerAction(errorTitle, mapOf(
                "Error" to "ContinueAuthFailure (${e.javaClass.simpleName})",
                "Message" to e.message,
                "Provider" to provider
            ))

            emit(Result.failure(e))
        }
}

private fun detectProvider(): String {
    val preferences = LoginPreferences
    // The Google token is checked first, so the result is "google" when both tokens are set and
    // "unknown" when neither is.
    return when {
        preferences.loginGoogleToken != null -> "google"
        preferences.appleGoogleToken != null -> "apple"
        else -> "unknown"
    }
}

private fun buildProviderErrorTitle(provider: String): String {
    // Any value other than "apple", including "unknown", gets the Google title.
    return when (provider) {
        "apple" -> "Apple Sign-In Error"
        else -> "Google Sign-In Error"
    }
}

// Signs in with the stored Google ID token (if any), then clears the stored tokens
suspend fun setupSupabaseUser() {
    try {
        val authClient = SupabaseAuthClient()
        val loginPreferences = LoginPreferences

        // Only a Google token leads to a sign-in. With just an Apple token, nothing is exchanged,
        // yet both tokens are still cleared below.
        when {
            loginPreferences.loginGoogleToken != null -> {
                val idToken = loginPreferences.loginGoogleToken
                    ?: throw Exception("Google ID token not found")
                val signInResponse: SignInResponse = authClient.signInWithIdToken(idToken, nonce = "")

                val supabaseSync = SupabaseDataSync(
                    SupabaseProvider.getClient(),
                    SupabaseProvider.getSync(),
                    SupabaseProvider.getGson(),
                    FavoritesLocalStore(),
                    FavoritesRemoteSync(),
                    UserAppRepository(),
                )
                SupabaseService.setCurrentUserId(
                    signInResponse.accessToken,
                    signInResponse.refreshToken
                )
                supabaseSync.saveSession(signInResponse, LoginProvider.Google)
            }
        }

        loginPreferences.setLoginGoogleToken(null)
        loginPreferences.setAppleGoogleToken(null)
    } catch (e: Exception) {
        logError(e, mapOf("context" to "setupSupabaseUser"))
        throw e
    }
}
