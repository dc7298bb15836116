/*
 * Reads the current Firebase user's ID token to learn its sign-in provider, then maps that
 * provider to an AuthProvider with an icon, a label and the user's email.
 */
package auth3

import app.resources.Drawables
import auth2.AccountManager
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.tasks.await

// resolves sign-in provider info from Firebase user
object AuthProviderResolver {

    // get auth provider details for the signed-in user
    suspend fun resolveAuthProvider(accountManager: AccountManager): AuthProvider? {
        // Returns null when no user is signed in, before any token request.
        val user = FirebaseAuth.getInstance().currentUser ?: return null

        val tokenResult = user.getIdToken(false).await()
        val id = tokenResult.signInProvider ?: ""
        val email = user.email ?: ""

        // Any other provider maps to the Facebook entry, including an empty id from a missing
        // signInProvider.
        return when (id) {
            "google.com" -> AuthProvider(Drawables.ic_google, "Google", email)
            "apple.com" -> AuthProvider(Drawables.ic_apple, "Apple", email)
            else -> AuthProvider(Drawables.ic_facebook, "Facebook", email)
        }
    }
}
