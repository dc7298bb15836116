/*
 * Manages two sets of quotes for the signed-in user. Own quotes exist only when the secondary
 * constructor is used: they are read and written through the local own-quote DAO, and each change
 * is mirrored into an AppDatabase queue. Other quotes are written locally by enqueueQuote and
 * queued in a lazily built AppDatabase. The suspend methods read, page through and upsert rows of
 * the remote user_quote_v2 table through postgrest. New rows carry syncStatus "pending" and the
 * stored Supabase user id, or 0 when none is stored.
 */
package app.favorites

import app.auth.LoginPreferences
import app.auth.SupabaseProvider
import app.auth.UuidUtils
import dao.UserQuoteDao
import app.database.AppDatabase
import app.entities.UserOwnQuoteEntity
import app.entities.UserQuoteEntity
import dao.UserOwnQuoteDao
import java.time.Instant
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import app.utils.logDebug
import com.velmerel.managers.AnalyticsManager
import com.velmerel.model.UserQuote
import download.DownloadResult
import io.github.jan.supabase.postgrest.postgrest

class UserQuoteRepository(private val userQuoteDao: UserQuoteDao) {

    /**
     * Built on first use, which is only enqueueQuote, so instances that never enqueue never create
     * it.
     */
    private val store: AppDatabase by lazy { AppDatabase(SupabaseProvider.pendingOperationDao()) }
    /**
     * Both stay null under the primary constructor. The secondary constructor sets them together.
     */
    private var ownQuoteDao: UserOwnQuoteDao? = null
    private var ownQuoteQueue: AppDatabase? = null

    /**
     * The own quotes (RaltaTor) of the signed-in Supabase user: rows of the local cache [client],
     * each change queued in [appDatabase] for SyncPendingOperationsWorker.
     */
    constructor(client: UserOwnQuoteDao, appDatabase: AppDatabase) : this(SupabaseProvider.userQuoteDao()) {
        ownQuoteDao = client
        ownQuoteQueue = appDatabase
    }

    /**
     * Every own-quote method goes through here. It throws IllegalStateException if the instance
     * was built with the primary constructor.
     */
    private fun ownQuotes(): UserOwnQuoteDao = checkNotNull(ownQuoteDao) { "Not an own quotes repository" }

    /**
     * Blocks the calling thread until the DAO flow emits its first list. It is used by the
     * non-suspend methods.
     */
    private fun ownRows(): List<UserOwnQuoteEntity> = runBlocking { ownQuotes().getAll().first() }

    /**
     * A row with no created_at gets the current time, so its date can differ between reads.
     */
    private fun UserOwnQuoteEntity.toUserQuote() = UserQuote(
        quote = content,
        id = id.toString(),
        date = created_at?.toInstant()?.toEpochMilli() ?: System.currentTimeMillis()
    )

    fun addQuotes(userQuote: UserQuote): UserOwnQuoteEntity {
        // An id that is not a UUID gets a fresh random UUID. Adding the same unparseable quote
        // twice therefore yields two distinct rows.
        val id = UuidUtils.parseUuidOrNull(userQuote.idQuote()) ?: UUID.randomUUID()
        val entity = UserOwnQuoteEntity(
            id = id,
            content = userQuote.quote,
            created_at = OffsetDateTime.ofInstant(Instant.ofEpochMilli(userQuote.date), ZoneOffset.UTC),
            syncStatus = "pending",
            user_app_id = LoginPreferences.getSupabaseUser() ?: 0L
        )
        // The local insert is skipped when the id already exists, but the queue upsert below still
        // runs. A repeated add therefore re-queues the sync without duplicating the row.
        if (ownQuotes().getById(id) == null) {
            ownQuotes().insert(entity)
        }
        ownQuoteQueue?.upsert(entity)
        return entity
    }

    /** Removes every stored own quote with this text (UserQuote equality). */
    fun deleteQuotes(userQuote: UserQuote) {
        // Matching is by content only. Two own quotes with identical text but different ids are
        // both removed.
        ownRows().filter { it.content == userQuote.quote }.forEach {
            ownQuotes().removeOwnQuote(it)
            ownQuoteQueue?.removeOwnQuote(it)
        }
    }

    /** Writes the new text into the stored own quote with the same id. */
    fun updateQuotes(userQuote: UserQuote) {
        // Either a non-UUID id or a missing row makes this a silent no-op.
        val id = UuidUtils.parseUuidOrNull(userQuote.idQuote()) ?: return
        val existing = ownQuotes().getById(id) ?: return
        val updated = existing.copy(content = userQuote.quote, syncStatus = "pending")
        ownQuotes().updateOwnQuote(updated)
        ownQuoteQueue?.updateOwnQuote(updated)
    }

    /**
     * Suspending counterpart of ownRows. It returns the first emission already converted to
     * UserQuote.
     */
    suspend fun getRaltaTor(): List<UserQuote> = ownQuotes().getAll().first().map { it.toUserQuote() }

    fun countQuotes(): Int = ownRows().size

    fun hasQuote(userQuote: UserQuote): Boolean = ownRows().any { it.content == userQuote.quote }
    private val tableName = "user_quote_v2"

    /**
     * Returns null without touching the DAO or the queue when the quote id is not a UUID. That
     * case is reported to analytics and logged.
     */
    fun enqueueQuote(userQuote: UserQuote): UserQuoteEntity? {
        val rawId = userQuote.idQuote()
        val parsedId = UuidUtils.parseUuidOrNull(rawId)
        if (parsedId == null) {
            AnalyticsManager.registerAction(
                "Error Quote without Id", mapOf(
                    "Quote Id" to userQuote.id,
                    "Quote" to userQuote.quote,
                    "Source" to userQuote.source,
                    "Origin" to userQuote.origin,
                )
            )
            logDebug("UserQuoteRepository", "Skipped offline write: quote has no valid UUID id (id='${userQuote.id}')")
            return null
        }
        // The local row keeps the raw id string as its key and stores the parsed UUID separately
        // in quote_id.
        val quoteEntity = UserQuoteEntity(
            id = rawId,
            quote_id = parsedId,
            content = userQuote.quote,
            syncStatus = "pending",
            user_app_id = LoginPreferences.getSupabaseUser() ?: 0L
        )
        // As in addQuotes, an existing row is left untouched, but enqueue still runs on every
        // call.
        if (userQuoteDao.findById(rawId) == null) {
            userQuoteDao.insert(quoteEntity)
        }
        store.enqueue(quoteEntity)
        return quoteEntity
    }

    suspend fun fetchQuoteById(id: String): UserQuoteEntity? {
        // decodeSingleOrNull yields null when no remote row has this id.
        return LoginPreferences.runSuspendSafely {
            val client = postgrest
            client.from(tableName)
                .select {
                    filter {
                        eq("id", id)
                    }
                }
                .decodeSingleOrNull<UserQuoteEntity>()
        }
    }

    suspend fun syncPendingQuotes(): DownloadResult<List<UserQuoteEntity>> {
        val user = LoginPreferences.getSupabaseUser() ?: 0L
        return try {
            // The callback receives the page start offset. range is inclusive, so a start of 2000
            // requests rows 2000 through 2999.
            val all = fetchAllPages { from ->
                LoginPreferences.runSuspendSafely {
                    val client = postgrest
                    client.from(tableName)
                        .select {
                            filter {
                                eq("user_app_id", user)
                            }
                            // Pages of 1000 rows
                            range(from, 999L + from)
                        }
                        .decodeList<UserQuoteEntity>()
                }
            }
            // Downloaded ids drop their "_<user id>" suffix before being returned.
            val updated = all.map { it.copy(id = it.id.substringBeforeLast("_")) }
            logDebug("SyncPendingOperationsWorker", "📥 Descargadas ${updated.size} quotes")
            DownloadResult.success(updated)
        } catch (e: Exception) {
            logDebug("SyncPendingOperationsWorker", "❌ Error descargando quotes: ${e.message}")
            DownloadResult.failure(e.message ?: "Error desconocido")
        }
    }

    suspend fun uploadQuote(quote: UserQuoteEntity): UserQuoteEntity {
        return LoginPreferences.runSuspendSafely {
            val client = postgrest
            client.from(tableName)
                .upsert(listOf(quote)) {
                    // select() makes the upsert return the stored row, which is then decoded.
                    select()
                }
                .decodeSingle<UserQuoteEntity>()
        }
    }

    suspend fun findOrFetchQuote(quote: UserQuoteEntity, supabseUserId: Long): UserQuoteEntity? {
        // The lookup is scoped to both the quote id and the given user. A matching id that belongs
        // to another user is not treated as found.
        return LoginPreferences.runSuspendSafely {
            val existing = postgrest.from(tableName)
                .select {
                    filter {
                        eq("id", quote.id)
                        eq("user_app_id", supabseUserId)
                    }
                }
                .decodeSingleOrNull<UserQuoteEntity>()
            if (existing != null) {
                // Returns from the lambda only, skipping the upload when a row already exists.
                return@runSuspendSafely existing
            }

            // Not found remotely: upload it and return the stored row
            postgrest.from(tableName)
                .upsert(listOf(quote)) {
                    select()
                }
                .decodeSingle<UserQuoteEntity>()
        }
    }

}
