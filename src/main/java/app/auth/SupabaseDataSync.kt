package app.auth

import app.entities.UserApp
import app.favorites.FavoritesLocalStore
import app.favorites.FavoritesRemoteSync
import app.favorites.UserAppRepository
import auth.LoginProvider
import com.google.gson.Gson
import io.github.jan.supabase.SupabaseClient

/** Keeps a Supabase sign-in on this install: the user's app row and the login session. */
internal class SupabaseDataSync(
    private val client: SupabaseClient,
    private val sync: SupabaseSync,
    private val gson: Gson,
    private val favoritesLocalStore: FavoritesLocalStore,
    private val favoritesRemoteSync: FavoritesRemoteSync,
    private val userAppRepository: UserAppRepository,
) {

    /** Finds (or creates) the user's row of this app, then stores the session as active. */
    suspend fun saveSession(response: SignInResponse, provider: LoginProvider) {
        val appId = UuidUtils.projectId()
        val userApp = userAppRepository.findUserApp(response.userId, appId)
            ?: userAppRepository.upsertUserApp(UserApp(userId = response.userId, appId = appId))
        LoginPreferences.saveLoginSession(SupabaseResponse(response.userId, response.email), userApp, provider)
        LoginPreferences.setUsingSupabase(true)
        LoginPreferences.setSupabaseLoginStatus(LoginStatus.LOGGED_ACTIVE)
    }
}
