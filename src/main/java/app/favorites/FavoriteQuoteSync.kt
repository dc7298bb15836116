/*
 * Reads, deletes and creates rows in a Supabase Postgrest favorites table, running each request
 * inside LoginPreferences.runSuspendSafely. syncFavorites downloads rows page by page through
 * fetchAllPages, keeps those whose user_quote_id contains "_" plus the stored user app id, strips
 * that suffix and wraps the list in a DownloadResult, turning exceptions into failures.
 * createFavorite looks a row up by id and inserts one only when the lookup finds nothing.
 */
package app.favorites

import app.auth.LoginPreferences
import app.entities.UserQuoteFavoriteEntity
import app.utils.logDebug
import download.DownloadResult
import io.github.jan.supabase.postgrest.postgrest
import io.github.jan.supabase.postgrest.query.Columns

class FavoriteQuoteSync {

    private val tableName = "user_quote_favorite_v2"

    // Removes the favorite row that matches this quote id
    suspend fun deleteFavorite(quoteId: String) {
        LoginPreferences.runSuspendSafely {
            postgrest.from(tableName).delete {
                filter {
                    eq("user_quote_id", quoteId)
                }
            }
        }
    }

    suspend fun syncFavorites(): DownloadResult<List<UserQuoteFavoriteEntity>> {

        // With no stored user app id the suffix becomes "_0".
        val lastSync = LoginPreferences.getSupabaseUserAppId() ?: 0L

        return try {

            val favorites =
                fetchAllPages { offset ->
                    LoginPreferences.runSuspendSafely {

                        // Consulta SOLO favoritos
                        postgrest.from(tableName)
                            .select(columns = Columns.ALL) {
                                filter {
                                    // In a LIKE pattern "_" is a single-character wildcard, so the
                                    // server match is looser than a literal "_<id>" suffix; the
                                    // filter below checks the literal text.
                                    like("user_quote_id", "%_$lastSync")
                                }
                                // Both ends of range are inclusive, so each page asks for 1000
                                // rows, e.g. offset 1000 gives rows 1000..1999.
                                range(offset, offset + 999)
                            }
                            .decodeList<UserQuoteFavoriteEntity>()

                    }
                }

            // With lastSync 42, "abc_42" is kept and becomes "abc", since everything from the last
            // underscore is dropped.
            val filtrados = favorites
                .filter { it.user_quote_id.contains("_${lastSync}") }
                .map { it.copy(user_quote_id = it.user_quote_id.substringBeforeLast("_")) }
            logDebug(
                "SyncPendingOperationsWorker",
                "📥 Descargados ${filtrados.size} favorites"
            )

            DownloadResult.success(filtrados)

        } catch (e: Exception) {

            logDebug(
                "SyncPendingOperationsWorker",
                "❌ Error descargando favorites: ${e.message}"
            )

            // An exception without a message still yields a failure with a fixed text.
            DownloadResult.failure(
                e.message ?: "Error desconocido"
            )

        }
    }

    // Returns the stored favorite, inserting it first when it does not exist yet
    suspend fun createFavorite(quoteId: String): UserQuoteFavoriteEntity =
         LoginPreferences.runSuspendSafely {

            val supabase = postgrest.from(tableName)

            val cols = Columns.ALL

                // The insert after ?: runs only when this lookup returns no row.
                supabase
                    .select(columns = cols) {
                        filter {
                            eq("user_quote_id", quoteId)
                        }
                    }
                    .decodeList<UserQuoteFavoriteEntity>()
                    .firstOrNull()

                ?: postgrest.from(tableName)
                    .insert(
                        listOf(
                            mapOf(
                                "user_quote_id" to quoteId
                            )
                        )
                    ) {
                        // select() makes the insert return the new row; first() throws if none
                        // comes back.
                        select()
                    }
                .decodeList<UserQuoteFavoriteEntity>()
                .first()


        }

    /** The migration's name for [createFavorite]. */
    suspend fun fetchFavorite(quoteId: String): UserQuoteFavoriteEntity = createFavorite(quoteId)
}
