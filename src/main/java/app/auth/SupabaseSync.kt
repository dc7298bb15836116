package app.auth

import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.auth

/** The Supabase session used by the cloud sync. */
object SupabaseSync {

    /** The client the sync requests go through. */
    fun collector(): SupabaseClient = SupabaseProvider.client()

    /**
     * Drops what the sync keeps for the signed-out user: the auth session (when a backend is
     * configured) and the time of the last full download, so a later sign-in downloads again.
     */
    suspend fun clearData() {
        runCatching { SupabaseProvider.client().auth.clearSession() }
        LoginPreferences.setSupabaseLastFullDownloadAt(0)
    }
}
