package app.auth

import app.resources.StringRes
import com.velmerel.RoomProvider
import com.velmerel.managers.AppContextHolder
import com.velmerel.supabase.database.SupabaseDatabase
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.Auth
import io.github.jan.supabase.createSupabaseClient
import io.github.jan.supabase.postgrest.Postgrest

/**
 * The app's Supabase backend (auth and database) and the signed-in user. The project URL and key
 * come from the string resources supabase_url and supabase_key; while they are empty the backend
 * is not configured, every call to the client fails, and the user stays signed out.
 */
object SupabaseProvider {

    private val clientLazy = lazy {
        val context = AppContextHolder.appContext
        val url = context.getString(StringRes.supabase_url)
        val key = context.getString(StringRes.supabase_key)
        check(url.isNotBlank() && key.isNotBlank()) { "Supabase is not configured" }
        createSupabaseClient(url, key) {
            install(Auth)
            install(Postgrest)
        }
    }

    /** The shared client, created on first use. */
    @get:JvmName("clientValue")
    val client: SupabaseClient
        get() = clientLazy.value

    fun client(): SupabaseClient = client

    fun getClient(): SupabaseClient = client

    /** The local cache database of the synced Supabase records. */
    fun getInstance(): SupabaseDatabase = RoomProvider.getSupabaseDatabase()

    /** The signed-in Supabase user's id, or null while signed out. */
    fun getUserId(): String? = LoginPreferences.supabaseUserId?.toString()

    fun getLoginStatus(): LoginStatus = LoginPreferences.supabaseLoginStatus
}
