package app.auth

import app.resources.StringRes
import com.velmerel.RoomProvider
import com.velmerel.managers.AppContextHolder
import com.velmerel.supabase.database.SupabaseDatabase
import dao.PendingOperationDao
import dao.UserCollectionDao
import dao.UserMutedWordDao
import dao.UserOwnQuoteCollectionDao
import dao.UserOwnQuoteDao
import dao.UserOwnQuoteFavoriteDao
import dao.UserQuoteCollectionDao
import dao.UserQuoteDao
import dao.UserQuoteFavoriteDao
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

    fun database(): SupabaseDatabase = RoomProvider.getSupabaseDatabase()

    /** The DAOs of the local cache database. */
    fun pendingOperationDao(): PendingOperationDao = database().getPendingOperationDao()

    fun userCollectionDao(): UserCollectionDao = database().getUserCollectionDao()

    fun userQuoteDao(): UserQuoteDao = database().getUserQuoteDao()

    fun userOwnQuoteDao(): UserOwnQuoteDao = database().getUserOwnQuoteDao()

    fun userQuoteFavoriteDao(): UserQuoteFavoriteDao = database().getUserQuoteFavoriteDao()

    fun userOwnQuoteFavoriteDao(): UserOwnQuoteFavoriteDao = database().getUserOwnQuoteFavoriteDao()

    fun userQuoteCollectionDao(): UserQuoteCollectionDao = database().getUserQuoteCollectionDao()

    fun userOwnQuoteCollectionDao(): UserOwnQuoteCollectionDao = database().getUserOwnQuoteCollectionDao()

    fun userMutedWordDao(): UserMutedWordDao = database().getUserMutedWordDao()

    /** The same DAOs under the shorter names other callers use. */
    fun quoteDao(): UserQuoteDao = userQuoteDao()

    fun ownQuoteDao(): UserOwnQuoteDao = userOwnQuoteDao()

    fun collectionDao(): UserCollectionDao = userCollectionDao()

    fun quoteFavoriteDao(): UserQuoteFavoriteDao = userQuoteFavoriteDao()

    fun ownQuoteFavoriteDao(): UserOwnQuoteFavoriteDao = userOwnQuoteFavoriteDao()

    fun quoteCollectionDao(): UserQuoteCollectionDao = userQuoteCollectionDao()

    fun ownQuoteCollectionDao(): UserOwnQuoteCollectionDao = userOwnQuoteCollectionDao()

    fun mutedWordDao(): UserMutedWordDao = userMutedWordDao()

    /** The muted words store MutedManager writes through (the local copy, synced by the worker). */
    fun mutedWordsService(): UserMutedWordDao = userMutedWordDao()

    /** The local own quotes store the Supabase-mode RaltaTor writes through. */
    val syncClient: UserOwnQuoteDao
        get() = userOwnQuoteDao()

    /** The queue of local changes not yet sent to Supabase. */
    fun syncStateDao(): PendingOperationDao = pendingOperationDao()

    /** The session of the cloud sync. */
    fun getSync(): SupabaseSync = SupabaseSync

    /** The JSON converter of the synced records. */
    fun getGson(): com.google.gson.Gson = com.google.gson.Gson()

    /** The signed-in Supabase user's id, or null while signed out. */
    fun getUserId(): String? = LoginPreferences.supabaseUserId?.toString()

    fun getLoginStatus(): LoginStatus = LoginPreferences.supabaseLoginStatus
}
