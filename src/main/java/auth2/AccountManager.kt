package auth2

import app.auth.LoginPreferences
import app.auth.LoginStatus
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The user's cloud account: signed in while a Supabase session (user id and e-mail) is stored with
 * an active login status, or while a Firebase user is signed in.
 */
object AccountManager {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @get:JvmName("isLoggedInValue")
    val isLoggedIn: Boolean
        get() = (LoginPreferences.isLoggedIn && LoginPreferences.supabaseLoginStatus == LoginStatus.LOGGED_ACTIVE) ||
            FirebaseAuth.getInstance().currentUser != null

    fun isLoggedIn(): Boolean = isLoggedIn

    /**
     * Ends the session. The stored session is dropped before this returns; clearing the synced
     * data goes on in the background.
     */
    fun signOut() {
        scope.launch(start = CoroutineStart.UNDISPATCHED) { LoginPreferences.signOut() }
    }

    /**
     * Deletes the account of this install (its user-app record) and signs out. Fails when no
     * account is signed in.
     */
    suspend fun deleteAccount(): Result<Unit> = runCatching {
        val userAppId = LoginPreferences.supabaseUserAppId
            ?: throw IllegalStateException("No signed-in account")
        app.favorites.UserAppRepository().removeUserApp(userAppId)
        LoginPreferences.signOut()
    }
}
