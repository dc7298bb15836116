/*
 * Signs in with Google through Credential Manager and returns a cold flow that emits one Google ID
 * token. Collecting it builds a Google ID option, shows the account picker against the given
 * activity and checks the credential that comes back. A Google ID token is saved in
 * LoginPreferences and then emitted. Any other credential type is sent to analytics and ends the
 * flow with IllegalStateException. Credential retrieval and token parsing exceptions are reported
 * the same way and rethrown. The CredentialManager defaults to one created from AppContextHolder's
 * context, and a different one can be passed in.
 */
package auth

import androidx.activity.ComponentActivity
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialException
import app.core.Logs
import app.auth.LoginPreferences
import app.resources.StringRes
import app.utils.logDebug
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppContextHolder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GoogleSignInHandler(
    private val credentialsManager: CredentialManager = CredentialManager.create(AppContextHolder.getContext()),
) : AuthProvider {
    override suspend fun signIn(activity: ComponentActivity): Flow<String> = flow {
        try {
            logDebug(Logs.AUTH, "Login Supabase Google")
            // With authorized-account filtering off, every Google account on the device is
            // offered, not just ones used before. With auto-select off, the user must always pick
            // an account. The server client ID is read from the activity's resources.
            val googleIdOption = GetGoogleIdOption.Builder()
                .setFilterByAuthorizedAccounts(false)
                .setServerClientId(activity.getString(StringRes.google_server_client_id))
                .setAutoSelectEnabled(false)
                .build()

            val request = GetCredentialRequest.Builder()
                .addCredentialOption(googleIdOption)
                .build()
            // Suspends while the system picker is shown, which is why an activity is needed. A
            // cancelled or empty result throws GetCredentialException.
            val result = credentialsManager.getCredential(activity, request)
            when (val credential = result.credential) {
                is CustomCredential -> {
                    // Google ID tokens arrive as a CustomCredential, so this type string is the
                    // only thing that tells them apart from other custom credentials.
                    if (credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                        // Parses the credential's data bundle. Malformed data throws
                        // GoogleIdTokenParsingException, which the second catch handles.
                        val googleIdToken =
                            GoogleIdTokenCredential.createFrom(credential.data)

                        val idToken = googleIdToken.idToken
                        logDebug(Logs.AUTH, "Login Supabase Google idToken ${idToken.take(20)}...")
                        // The token is stored before it is emitted, so it is saved before the
                        // collector receives it.
                        LoginPreferences.setLoginGoogleToken(idToken)
                        emit(idToken) // sign in success
                    } else {
                        logDebug(Logs.AUTH, "Unexpected credential type: ${credential.type}")
                        AnalyticsManager.registerAction(
                            "Google Sign-In Error",
                            mapOf(
                                "Error" to "UnexpectedCredentialType",
                                "Message" to credential.type,
                            ),
                        )
                        // Neither catch below matches IllegalStateException, so it leaves the flow
                        // unchanged and is recorded in analytics only once.
                        throw IllegalStateException("Unexpected credential type: ${credential.type}")
                    }
                }
                else -> {
                    // Any credential that is not a CustomCredential, such as a password, ends up
                    // here and is handled like an unknown custom type.
                    logDebug(Logs.AUTH, "Unexpected credential type: ${credential.type}")
                    AnalyticsManager.registerAction(
                        "Google Sign-In Error",
                        mapOf(
                            "Error" to "UnexpectedCredentialType",
                            "Message" to credential.type,
                        ),
                    )
                    throw IllegalStateException("Unexpected credential type: ${credential.type}")
                }
            }
        } catch (e: GetCredentialException) {
            // e.type holds the failure category string, which is written into the analytics error
            // name.
            logDebug(Logs.AUTH, "GetCredentialException ${e.message}")
            AnalyticsManager.registerAction(
                "Google Sign-In Error",
                mapOf(
                    "Error" to "GetCredentialException (${e.type})",
                    "Message" to e.message,
                ),
            )
            throw e
        } catch (e: GoogleIdTokenParsingException) {
            // If e.cause is null, string interpolation writes the text "null" into the error name.
            logDebug(Logs.AUTH, "GoogleIdTokenParsingException ${e.message}")
            AnalyticsManager.registerAction(
                "Google Sign-In Error",
                mapOf(
                    "Error" to "GoogleIdTokenParsingException (${e.cause})",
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
