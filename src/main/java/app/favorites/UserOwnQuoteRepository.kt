package app.favorites

import app.auth.LoginPreferences
import app.auth.SupabaseProvider
import dao.UserOwnQuoteDao
import app.database.AppDatabase
import app.entities.UserOwnQuoteEntity
import app.log.RemoteLog
import com.velmerel.model.UserQuote
import download.DownloadResult
import io.github.jan.supabase.postgrest.from
import java.util.UUID

/**
 * Which is saving the user-created quotes ("own quotes").
 *
 * Responsibilities:
 * - Persist user created quotes locally and remotely (Supabase)
 * - Update quote content
 * - Fetch remote quotes for synchronization
 *
 */
class UserOwnQuoteRepository(
    private val userOwnQuoteDao: UserOwnQuoteDao
) {

    // ------------------------------------------------------------------------
    // Constants
    // ------------------------------------------------------------------------

    private val tableName = "user_own_quote"

    /**
     * Built on first use, so creating the repository does not call client().
     */
    private val database: AppDatabase by lazy {
        AppDatabase(SupabaseProvider.pendingOperationDao())
    }

    // ------------------------------------------------------------------------
    // Local persistence
    // ------------------------------------------------------------------------

    /**
     * Saves a user created quote locally with a "pending" status when it is
     * not stored yet, and upserts it into the quote database.
     */
    fun saveUserQuote(userQuote: UserQuote): UserOwnQuoteEntity {

        // A malformed id throws IllegalArgumentException here, before anything is written locally
        // or to the quote database.
        val id = UUID.fromString(userQuote.id)

        val entity = UserOwnQuoteEntity(
            UUID.fromString(userQuote.id),
            userQuote.quote,
            syncStatus = "pending",
            user_app_id = LoginPreferences.getSupabaseUser() ?: 0L
        )

        // Only a quote not yet stored locally is inserted, so an existing row keeps its stored
        // content and sync status. The upsert below still runs on every call.
        val existing = userOwnQuoteDao.getById(id)
        if (existing == null) {
            userOwnQuoteDao.insert(entity)
        }

        database.upsert(entity)


        return entity
    }

    // ------------------------------------------------------------------------
    // Remote operations
    // ------------------------------------------------------------------------

    /**
     * Deletes a quote from remote storage.
     */
    suspend fun deleteQuote(id: String) {
        LoginPreferences.runSuspendSafely {
            from(tableName).delete {
                filter { eq("id", id) }
            }
        }
    }

    /**
     * Retrieves a quote from Supabase using its identifier.
     */
    suspend fun fetchQuotesById(id: UUID): UserOwnQuoteEntity? {
        return LoginPreferences.runSuspendSafely {

            val response = from(tableName).select {
                filter { eq("id", id.toString()) }
            }

            // Returns null when no row has this id.
            response.decodeAs<List<UserOwnQuoteEntity>>()
                .firstOrNull()
        }
    }

    /**
     * Descarga quotes propias desde Supabase
     * y devuelve entidades remotas + estado.
     */
    suspend fun syncRaltaTor(): DownloadResult<List<UserOwnQuoteEntity>> {
        val since = LoginPreferences.getSupabaseUser() ?: 0L

        // Any exception reaching this block becomes a failure result instead of propagating, and a
        // null message is replaced by fallback text.
        return try {

            // Each page requests the rows from the given offset up to 999 rows further
            val remoteQuotes: List<UserOwnQuoteEntity> =
                fetchAllPages { offset ->
                    LoginPreferences.runSuspendSafely {
                        from(tableName).select {
                            filter { eq("user_app_id", since) }
                            // Both range bounds are inclusive, so each page covers 1000 rows. For
                            // example, offset 0 asks for rows 0 through 999.
                            range(offset, offset + 999)
                        }.decodeAs<List<UserOwnQuoteEntity>>()
                    }
                }

            RemoteLog.debug(
                "SyncPendingOperationsWorker",
                "📥 Descargadas ${remoteQuotes.size} own quotes"
            )

            DownloadResult.success(remoteQuotes)

        } catch (e: Exception) {
            RemoteLog.debug("SyncPendingOperationsWorker","❌ Error descargando own quotes: ${e.message}")

            DownloadResult.failure(e.message ?: "Error desconocido")
        }
    }

    suspend fun pushNewQuote(body: UserOwnQuoteEntity): UserOwnQuoteEntity {

        // select() makes the insert return the stored rows. first() throws if no row comes back.
        return LoginPreferences.runSuspendSafely {
            from(tableName).insert(listOf(body)){
                select()
            }.decodeAs<List<UserOwnQuoteEntity>>().first()
        }
    }

    /**
     * Returns the remote quote of the given user app, inserting it when it is missing.
     */
    suspend fun fetchQuoteByUserApp(entity: UserOwnQuoteEntity, userAppId: Long): UserOwnQuoteEntity? {
        return LoginPreferences.runSuspendSafely {
            val result = from(tableName).select {
                filter {
                    eq("id", entity.id)
                    eq("user_app_id", userAppId)
                }
            }.decodeAs<List<UserOwnQuoteEntity>>()
                .firstOrNull()

            // The insert only runs when no row matched both id and user_app_id.
            result ?: from(tableName).insert(listOf(entity)){
                select()
            }.decodeAs<List<UserOwnQuoteEntity>>().first()

        }
    }

    suspend fun pushQuoteUpdate(entity: UserOwnQuoteEntity) {
        LoginPreferences.runSuspendSafely {
            // Only the content column is changed, and only on rows whose id matches.
            from(tableName).update(
                {
                    set("content",entity.content)
                }
            ){
                filter {
                    eq("id", entity.id.toString())
                }
            }
        }
    }

}
