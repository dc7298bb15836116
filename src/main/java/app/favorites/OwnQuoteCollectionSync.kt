/*
 * Keeps rows of the user_own_quote_collection table, which pair an own quote id with a collection
 * id, in step through the Supabase Postgrest client. Every operation runs inside
 * LoginPreferences.instance.runFlowSafely, which hands its block a client, and the two fetch
 * methods return that call's result. One method deletes all pairs of a quote. Another pages
 * through the whole table and wraps the rows in a DownloadResult. The last two insert a pair and
 * return the stored row, the final one only after a select finds no match.
 */
package app.favorites

import app.auth.LoginPreferences
import app.entities.UserOwnQuoteCollectionEntity
import app.utils.logDebug
import download.DownloadResult
import io.github.jan.supabase.postgrest.postgrest
import java.util.UUID

class OwnQuoteCollectionSync {
    /**
     * Table name shared by every query in this class.
     */
    private val collectionKey = "user_own_quote_collection"

    /**
     * Deletes every row whose user_own_quote_id equals the given id, detaching that quote from all
     * its collections; nothing is inserted or sent.
     */
    suspend fun uploadCollection(userOwnQuoteId: UUID) {
        LoginPreferences.instance.runFlowSafely {
            val builder = it.postgrest.from(collectionKey)
            builder.delete {
                filter {
                    eq("user_own_quote_id", userOwnQuoteId.toString())
                }
            }
        }
    }

    suspend fun downloadCollections(): DownloadResult<List<UserOwnQuoteCollectionEntity>> {
        val lastSync = LoginPreferences.instance.lastSyncTimestamp() ?: 0L
        // Any exception thrown while paging becomes a failure result carrying its message, or a
        // fallback text when the message is null.
        return try {
            val decoded = fetchAllPages { offset ->
                LoginPreferences.instance.runFlowSafely {
                    val builder = it.postgrest.from(collectionKey)
                    // No filter is applied, so this decodes every row of each page of 1000 rows
                    // (the range is inclusive: offset 0 reads rows 0–999).
                    builder.select { range(offset, offset + 999) }.decodeList<UserOwnQuoteCollectionEntity>()
                }
            }

            logDebug("SyncPendingOperationsWorker", "📥 Descargadas ${decoded.size} own quote collections")
            DownloadResult.success(decoded)
        } catch (e: Exception) {
            logDebug("SyncPendingOperationsWorker", "❌ Error descargando own quote collections: ${e.message}")
            DownloadResult.failure(e.message ?: "Error desconocido")
        }
    }

    /**
     * Inserts one row built from the entity's two ids and asks for the stored row back; first()
     * takes that row and throws if the response list is empty.
     */
    suspend fun fetchCollectionQuotes(collection: UserOwnQuoteCollectionEntity): UserOwnQuoteCollectionEntity? {
        return LoginPreferences.instance.runFlowSafely {
            val builder = it.postgrest.from(collectionKey)

            val keyMap = mapOf("user_own_quote_id" to collection.user_own_quote_id.toString(), "collection_id" to collection.collection_id.toString())
            val query = listOf(keyMap)

            val response = builder.insert(query) { select() }
            response.decodeList<UserOwnQuoteCollectionEntity>().first()
        }
    }

    suspend fun fetchCollection(collection: UserOwnQuoteCollectionEntity): UserOwnQuoteCollectionEntity? {
        return LoginPreferences.instance.runFlowSafely {
            val builder = it.postgrest.from(collectionKey)
            // Both filters must match, and firstOrNull keeps only the first matching row, or null
            // when there is none.
            val responseSelect = builder.select {
                filter {
                    eq("user_own_quote_id", collection.user_own_quote_id.toString())
                    eq("collection_id", collection.collection_id.toString())
                }
            }
            val single = responseSelect.decodeList<UserOwnQuoteCollectionEntity>().firstOrNull()
            // No matching row yet: insert it and return the stored row
            single ?: run {
                val builder = it.postgrest.from(collectionKey)

                val keyMap = mapOf("user_own_quote_id" to collection.user_own_quote_id.toString(), "collection_id" to collection.collection_id.toString())
                val query = listOf(keyMap)

                val responseUpsert = builder.insert(query) { select() }
                responseUpsert.decodeList<UserOwnQuoteCollectionEntity>().first()
            }
        }
    }
}
