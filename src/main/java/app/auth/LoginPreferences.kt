/*
 * Keeps the Supabase login session and cloud-sync bookkeeping in the app's shared preferences, and
 * wraps Supabase client calls with a single session-refresh retry. Properties have no backing
 * fields: each read goes to preferences, and each setter writes through an edit block.
 * saveLoginSession writes the user id, email, provider and user-app id together, and signOut
 * removes those same four keys. signOut also marks the status inactive, turns off the Supabase
 * premium flag and clears SupabaseSync data. The get-prefixed functions near the end give
 * Java-style callers other names for the same reads.
 */
package app.auth

import androidx.core.content.edit
import app.entities.UserApp
import app.favorites.UserAppRepository
import app.network.RedirectResponseException
import app.utils.getAppPreferences2
import auth.LoginProvider
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.SettingsManager
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.auth
import java.util.UUID

object LoginPreferences {

    /**
     * Resolved again on every access, so AppContextHolder.context must be set before any member of
     * this object is used.
     */
    private val prefs get() = AppContextHolder.context.getAppPreferences2()

    // LOGIN
    val supabaseUserId: UUID? get() = prefs.getString("supabase_user_id", null)?.let { UUID.fromString(it) }
    val supabaseEmail: String? get() = prefs.getString("supabase_email", null)
    /**
     * A stored name that matches no LoginProvider constant reads as null instead of throwing.
     */
    val supabaseAppId: LoginProvider? get() = prefs.getString("supabase_app_id", null)?.let { runCatching { LoginProvider.valueOf(it) }.getOrNull() }
    /**
     * Both values are required: a stored email without a user id counts as logged out.
     */
    val isLoggedIn: Boolean get() = supabaseUserId != null && supabaseEmail != null

    // USAR SUPABASE / STATUS DE LOGIN
    var isUsingSupabase: Boolean
        get() = prefs.getBoolean("use_supabase", false)
        /**
         * The JvmName keeps this setter from clashing with the explicit setUsingSupabase(Boolean),
         * which would otherwise have the same JVM signature.
         */
        @JvmName("assignUsingSupabase") set(value) = setUsingSupabase(value)

    var supabaseLoginStatus: LoginStatus
        @JvmName("assignSupabaseLoginStatus") set(value) = setSupabaseLoginStatus(value)
        get() {
            val raw = prefs.getString("supabase_login_Status", null)
            // A missing value becomes NEVER_LOGGED, and so does a stored name that no LoginStatus
            // constant matches.
            return try { LoginStatus.valueOf(raw ?: "NEVER_LOGGED") } catch (e: Throwable) { LoginStatus.NEVER_LOGGED }
        }

    fun setUsingSupabase(value: Boolean) {
        prefs.edit { putBoolean("use_supabase", value) }
    }

    fun setSupabaseLoginStatus(status: LoginStatus) {
        prefs.edit { putString("supabase_login_Status", status.name) }
    }

    /**
     * Only LOGGED_ACTIVE is downgraded, and only when the credentials are gone; for example,
     * ACTIVE with an email but no user id becomes LOGGED_INACTIVE, and every other status stays
     * unchanged.
     */
    fun refreshLoginStatus() {
        if (supabaseLoginStatus == LoginStatus.LOGGED_ACTIVE &&
            !isLoggedIn
        ) {
            setSupabaseLoginStatus(LoginStatus.LOGGED_INACTIVE)
        }
    }

    /**
     * The status is written in its own edit before the keys are removed, so a signed-out user
     * reads LOGGED_INACTIVE rather than NEVER_LOGGED.
     */
    suspend fun signOut() {
        setSupabaseLoginStatus(LoginStatus.LOGGED_INACTIVE)

        prefs.edit {
            remove("supabase_user_id")
            remove("supabase_email")
            remove("supabase_user_app_id")
            remove("supabase_app_id")
        }

        SettingsManager.setPremiumSupabase(false)

        SupabaseSync.clearData()
    }

    val supabaseUserAppId: Long? get() {
        // -1 marks an absent id, so a stored value of -1 also reads as null.
        val id = prefs.getLong("supabase_user_app_id", -1)
        return if (id != -1L) id else null
    }

    /**
     * Leaves the login status and the use_supabase flag alone; callers set those separately.
     */
    fun saveLoginSession(supabaseResponse: SupabaseResponse, userApp: UserApp, provider: LoginProvider) {
        prefs.edit {
            putString("supabase_user_id", supabaseResponse.userId.toString())
            putString("supabase_email", supabaseResponse.email)
            putString("supabase_app_id", provider.name)
            putLong("supabase_user_app_id", userApp.id)
        }
    }

    // CLOUD SYNC
    var supabaseLastFullDownloadAt: Long
        get() = prefs.getLong("supabase_last_full_download_at", 0)
        @JvmName("assignSupabaseLastFullDownloadAt") set(value) = setSupabaseLastFullDownloadAt(value)

    fun setSupabaseLastFullDownloadAt(time: Long) {
        prefs.edit { putLong("supabase_last_full_download_at", time) }
    }

    /**
     * Returns without changes when either id is missing. Otherwise it removes the user-app record
     * and signs out, and any exception along the way also ends in signOut.
     */
    suspend fun retrySupabaseSync()  {
        try {
            val userId = supabaseUserId
            val userAppId = supabaseUserAppId
            if (userId == null || userAppId == null) return

            UserAppRepository().removeUserApp(userAppId)
            signOut()
        } catch (e: Exception) {
            signOut()
        }
    }

    /**
     * Runs block once, and on RedirectResponseException it refreshes the session and runs block
     * exactly once more. Any other exception, or a failure on the second run, goes straight to the
     * caller.
     */
    suspend fun <T> runFlowSafely(block: suspend (SupabaseClient) -> T): T {
        val collector = SupabaseSync.collector()

        return try {
            block(collector)
        } catch (e: RedirectResponseException) {
            try {
                collector.auth.refreshCurrentSession()
            } catch (retryException: Exception) {
                // Rethrows the original redirect error, not the refresh error, so callers see a
                // single failure type from this path.
                throw e
            }
            block(collector)
        }
    }

    // Forms of the Java-style callers.
    val instance: LoginPreferences get() = this

    @JvmName("readSupabaseLoginStatus")
    fun getSupabaseLoginStatus(): LoginStatus = supabaseLoginStatus

    @JvmName("readSupabaseUserAppId")
    fun getSupabaseUserAppId(): Long? = supabaseUserAppId

    /**
     * Returns the user-app id, the same value as supabaseUserAppId.
     */
    fun getSupabaseUser(): Long? = supabaseUserAppId

    @JvmName("readSupabaseUserId")
    fun getSupabaseUserId(): UUID? = supabaseUserId

    @JvmName("readSupabaseLastFullDownloadAt")
    fun getSupabaseLastFullDownloadAt(): Long = supabaseLastFullDownloadAt

    /** The time of the last full download, or null before the first one. */
    fun lastSyncTimestamp(): Long? = supabaseLastFullDownloadAt.takeIf { it > 0 }

    /**
     * Receiver-style form of runFlowSafely, with the same single refresh-and-retry.
     */
    suspend fun <T> safeCall(block: suspend SupabaseClient.() -> T): T = runFlowSafely { it.block() }

    suspend fun <T> runSuspendSafely(block: suspend SupabaseClient.() -> T): T = runFlowSafely { it.block() }

    /** Whether the Supabase client holds a session (false while no backend is configured). */
    fun isSessionReady(): Boolean =
        runCatching { SupabaseSync.collector().auth.currentSessionOrNull() != null }.getOrDefault(false)

    //----------------- APPLE -----------------
    val appleGoogleToken: String?
        get() = prefs.getString("apple_google_token", null)

    fun setAppleGoogleToken(token: String?) {
        // On Android, putString with null removes the key, so passing null makes appleGoogleToken
        // read null again.
        prefs.edit { putString("apple_google_token", token) }
    }

    val loginGoogleToken: String?
        get() = prefs.getString("login_google_token", null)

    fun setLoginGoogleToken(token: String?) {
        prefs.edit { putString("login_google_token", token) }
    }
}
