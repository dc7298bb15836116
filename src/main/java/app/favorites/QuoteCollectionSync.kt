/*
 * Reads and writes rows of one Supabase table that links user quotes to collections, running every
 * Postgrest call inside LoginPreferences.instance.runSuspendSafely. The download pages through
 * rows whose user_quote_id ends with the signed-in app user id, strips that suffix and wraps the
 * list in DownloadResult. The other methods delete rows by quote id, insert one row and read back
 * what the server stored, or look up a quote and collection pair and insert it when it is absent.
 */
package app.favorites

import app.auth.LoginPreferences
import app.entities.UserQuoteCollectionEntity
import app.utils.logDebug
import download.DownloadResult
import io.github.jan.supabase.postgrest.postgrest

class QuoteCollectionSync {
    private val tableName = "user_quote_collection_v2"

    /**
     * Delete the collection rows of a user quote in Supabase.
     */
    suspend fun pushCollectionUpdate(userQuoteId: String) {
        LoginPreferences.instance.runSuspendSafely {
            postgrest.from(tableName).delete {
                filter {
                    eq("user_quote_id", userQuoteId)
                }
            }
        }
    }

    /**
     * Download collections from Supabase.
     */
    suspend fun downloadCollections(): DownloadResult<List<UserQuoteCollectionEntity>> {
        // When no app user id is stored, 0 is used, so only ids ending in "_0" match.
        val appUserId: Long = LoginPreferences.instance.getSupabaseUserAppId() ?: 0L

        return try {
            // fetchAllPages supplies each offset, and every request asks for one window of rows
            // starting there.
            val allCollections = fetchAllPages { offset: Long ->
                LoginPreferences.instance.runSuspendSafely {
                    postgrest.from(tableName).select {
                        // User quote ids end with "_<appUserId>"
                        filter {
                            // In LIKE, "_" matches any single character, so the Kotlin filter
                            // below checks again for a literal "_<appUserId>".
                            like("user_quote_id", "%_$appUserId")
                        }
                        // The range is inclusive at both ends, so offset 0 asks for rows 0 to 999,
                        // which is 1000 rows.
                        range(offset, 999L + offset)
                    }.decodeList<UserQuoteCollectionEntity>()
                }
            }

            // With appUserId 7, the id "q42_7" is kept and comes back as "q42".
            val collections = allCollections
                .filter { userQuoteId ->
                    userQuoteId.user_quote_id.contains("_$appUserId")
                }
                .map { quote ->
                    quote.copy(user_quote_id = quote.user_quote_id.substringBeforeLast("_"))
                }

            logDebug(
                "SyncPendingOperationsWorker",
                "\uD83D\uDCE5 Descargadas ${collections.size} quote collections"
            )

            DownloadResult.success(collections)
        } catch (e: Exception) {
            logDebug(
                "SyncPendingOperationsWorker",
                "\u274C Error descargando quote collections: ${e.message}"
            )
            DownloadResult.failure(e.message ?: "Error desconocido")
        }
    }

    /**
     * Insert a collection row for a quote in Supabase and return the stored row.
     */
    suspend fun fetchQuotesInCollection(collection: UserQuoteCollectionEntity): UserQuoteCollectionEntity {
        return LoginPreferences.instance.runSuspendSafely {
            postgrest.from(tableName)
                .insert(
                    listOf(
                        mapOf(
                            "user_quote_id" to collection.user_quote_id,
                            "collection_id" to collection.collection_id.toString()
                        )
                    )
                ) {
                    // select() makes the server return the inserted row, and single() throws
                    // unless exactly one row comes back.
                    select()
                }
                .decodeList<UserQuoteCollectionEntity>()
                .single()
        }
    }

    /**
     * Fetch the collection row of a specific quote, inserting it when it does not exist yet.
     */
    suspend fun fetchCollection(quoteCollection: UserQuoteCollectionEntity): UserQuoteCollectionEntity =
        LoginPreferences.instance.runSuspendSafely {
            val userQuoteCollectionList: List<UserQuoteCollectionEntity> =
                postgrest.from(tableName).select {
                    filter {
                        eq("user_quote_id", quoteCollection.user_quote_id)
                        eq("collection_id", quoteCollection.collection_id.toString())
                    }
                }.decodeList<UserQuoteCollectionEntity>()

            // The lookup and the insert are separate requests, and the insert runs only when the
            // lookup found no row.
            userQuoteCollectionList.firstOrNull()
                ?: postgrest.from(tableName)
                    .insert(
                        listOf(
                            mapOf(
                                "user_quote_id" to quoteCollection.user_quote_id,
                                "collection_id" to quoteCollection.collection_id.toString()
                            )
                        )
                    ) {
                        select()
                    }
                    .decodeList<UserQuoteCollectionEntity>()
                    .single()
        }
}
