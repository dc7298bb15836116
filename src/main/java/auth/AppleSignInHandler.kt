/*
 * Signs in with Apple through Supabase OAuth and returns a cold flow that emits one access token.
 * Nothing runs until the flow is collected. Collecting it starts the sign-in with a redirect URL
 * from string resources, asking for the name and email scopes. It then suspends until the client's
 * session status turns Authenticated and emits that session's access token. Any exception is sent
 * to analytics and rethrown.
 */
package auth

import android.content.Context
import androidx.activity.ComponentActivity
import app.auth.SupabaseProvider
import app.core.Logs
import app.resources.StringRes
import app.utils.logDebug
import com.velmerel.managers.AnalyticsManager
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.auth.providers.Apple
import io.github.jan.supabase.auth.status.SessionStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

class AppleSignInHandler(
    private val context: Context,
) : AuthProvider {
    override suspend fun signIn(activity: ComponentActivity): Flow<String> = flow {
        try {
            logDebug(Logs.AUTH, "AppleSignInHandler.login() - Starting Apple OAuth flow")
            val authSession = SupabaseProvider.getClient()
            val redirectUrl = context.getString(StringRes.apple_redirect_url)
            logDebug(Logs.AUTH, "AppleSignInHandler.login() - redirectUrl: $redirectUrl")

            // signInWith only launches the external OAuth flow, so the token is read from the
            // session status below rather than from this call.
            authSession.auth.signInWith(provider = Apple, redirectUrl = redirectUrl) {
                scopes.add("name")
                scopes.add("email")
            }

            // Wait for the authenticated session to be available via the Flow, then emit the access token
            logDebug(Logs.AUTH, "AppleSignInHandler.login() - Waiting for authenticated session...")
            // first() takes only the first Authenticated status and stays suspended until one is
            // reported.
            val accessToken =
                authSession.auth
                    .sessionStatus
                    .filterIsInstance<SessionStatus.Authenticated>()
                    .map { it.session.accessToken }
                    .first()

            // Only the first 20 characters of the token go to the log.
            logDebug(Logs.AUTH, "AppleSignInHandler.login() - accessToken emitted: ${accessToken.take(20)}...")
            emit(accessToken)
        } catch (e: Exception) {
            // Every Exception is reported here and then rethrown, coroutine cancellation included,
            // so the collector still receives the original failure.
            AnalyticsManager.registerAction(
                "Apple Sign-In Error",
                mapOf(
                    "Error" to "AppleSignInException (${e::class.java.simpleName})",
                    "Message" to e.message,
                ),
            )
            throw e
        }
    }

    /**
     * Always true; nothing is checked.
     */
    fun isAvailable(): Boolean = true
}
