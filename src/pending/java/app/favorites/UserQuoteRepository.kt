package app.favorites

import app.auth.LoginPreferences
import app.auth.SupabaseProvider
import app.auth.UuidUtils
import app.dao.TagDao
import app.database.AppDatabase
import app.content.QuoteEntity
import app.model.afterLastUnderscore
import app.utils.logDebug
import com.velmerel.managers.AnalyticsManager
import com.velmerel.model.UserQuote
import download.DownloadResult
import io.github.jan.supabase.postgrest.postgrest

class UserQuoteRepository(private val userQuoteDao: TagDao) {

    private val store: AppDatabase by lazy { AppDatabase(AssetsThemesDatasource(SupabaseProvider.client())) }
    private val tableName = "user_quote_v2"

    fun enqueueQuote(userQuote: UserQuote): QuoteEntity? {
        val rawId = userQuote.idQuote()
        val parsedId = UuidUtils.parseUuidOrNull(rawId)
        // Without a valid UUID id, nothing is written locally or enqueued; only an analytics event
        // is sent and null is returned.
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
        val quoteEntity = QuoteEntity(
            id = rawId,
            idSupabase = parsedId,
            quote = userQuote.quote,
            op = "pending",
            userAppId = LoginPreferences.getSupabaseUser() ?: 0L
        )
        // An existing local row is never overwritten, but the quote is still enqueued on every
        // call, and the returned entity may differ from the stored one.
        if (userQuoteDao.findById(rawId) == null) {
            userQuoteDao.insert(quoteEntity)
        }
        store.enqueue(userQuote)
        return quoteEntity
    }

    suspend fun fetchQuoteById(id: String): QuoteEntity? {
        return LoginPreferences.runFlowSafely {
            val client = postgrest
            client.from(tableName)
                .select {
                    filter {
                        eq("id", id)
                    }
                }
                .decodeSingleOrNull<QuoteEntity>()
        }
    }

    suspend fun syncPendingQuotes(): DownloadResult<List<QuoteEntity>> {
        // With no signed-in user, this filters on user_app_id 0.
        val user = LoginPreferences.getSupabaseUser() ?: 0L
        return try {
            // Each page asks for rows from through from+999 inclusive, so from=1000 yields rows
            // 1000 to 1999.
            val all = CoversDatasource.fetchPaged { from ->
                LoginPreferences.runFlowSafely {
                    val client = postgrest
                    client.from(tableName)
                        .select {
                            filter {
                                eq("user_app_id", user)
                            }
                            // Pages of 1000 rows
                            range(from, 999L + from)
                        }
                        .decodeList<QuoteEntity>()
                }
            }
            // Downloaded ids are cut with afterLastUnderscore before being returned.
            val updated = all.map { it.copy(id = it.id.afterLastUnderscore()) }
            logDebug("SyncPendingOperationsWorker", "📥 Descargadas ${updated.size} quotes")
            DownloadResult.success(updated)
        } catch (e: Exception) {
            logDebug("SyncPendingOperationsWorker", "❌ Error descargando quotes: ${e.message}")
            DownloadResult.failure(e.message ?: "Error desconocido")
        }
    }

    suspend fun uploadQuote(quote: QuoteEntity): QuoteEntity? {
        return LoginPreferences.runFlowSafely {
            val client = postgrest
            client.from(tableName)
                .upsert(listOf(quote)) {
                    select()
                }
                .decodeSingle<QuoteEntity>()
        }
    }

    suspend fun findOrFetchQuote(quote: QuoteEntity, supabseUserId: Long): QuoteEntity? {
        return LoginPreferences.runFlowSafely {
            val existing = postgrest.from(tableName)
                .select {
                    filter {
                        eq("id", quote.id)
                        eq("user_app_id", supabseUserId)
                    }
                }
                .decodeSingleOrNull<QuoteEntity>()
            // The upsert below runs only when no row matches both this id and this user.
            if (existing != null) {
                return@runFlowSafely existing
            }

            // Not found remotely: upload it and return the stored row
            postgrest.from(tableName)
                .upsert(listOf(quote)) {
                    select()
                }
                .decodeSingle<QuoteEntity>()
        }
    }

}
