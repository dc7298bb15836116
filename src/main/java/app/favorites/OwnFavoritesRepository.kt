/*
 * Reads and writes rows of the user_own_quote_favorite table through the flow that
 * LoginPreferences.runFlowSafely passes in. One call removes the rows of a quote id. One downloads
 * every row page by page and wraps the outcome in a DownloadResult. One looks up a quote id and
 * inserts a row when none exists. The methods share only the table name and keep no state between
 * calls, so they can be called in any order.
 */
package app.favorites

import app.auth.LoginPreferences
import app.entities.UserOwnQuoteFavoriteEntity
import app.utils.logDebug
import download.DownloadResult
import io.github.jan.supabase.postgrest.from
import io.github.jan.supabase.postgrest.query.Columns
import java.util.UUID

/**
 * Repository for the "user_own_quote_favorite" table; every call runs inside
 * LoginPreferences.runFlowSafely, so requests use the flow of the current login.
 */
class OwnFavoritesRepository {

    /**
     * Table name used by every query; the filters below match on its user_own_quote_id column.
     */
    private val favoriteTag = "user_own_quote_favorite"

    // Deletes the favorite rows of the quote id; nothing is returned to the caller.
    suspend fun uploadOwnFavorite(ownQuoteId: UUID) {
        LoginPreferences.runFlowSafely { flow ->
            flow.from(favoriteTag).delete {
                filter {
                    eq("user_own_quote_id", ownQuoteId.toString())
                }
            }
        }
    }

    suspend fun fetchOwnFavorites(): DownloadResult<List<UserOwnQuoteFavoriteEntity>> {
        val userId = LoginPreferences
            .getSupabaseUserAppId() ?: 0L

        // Any exception that reaches this block, including one thrown while fetching a single
        // page, becomes a failure result instead of propagating; a null message is replaced with
        // fallback text.
        return try {
            // The page offset is the starting row; the range bounds are inclusive, so an offset
            // of 0 requests rows 0..999, which is 1000 rows per call.
            val result = fetchAllPages { offset ->

                LoginPreferences.runFlowSafely { flow ->
                    flow.from(favoriteTag)
                        .select(columns = Columns.ALL) {
                            range(offset, offset + 999)
                        }
                        .decodeList<UserOwnQuoteFavoriteEntity>()
                }
            }

            logDebug(
                "SyncPendingOperationsWorker",
                "📥 Descargados ${result.size} own favorites"
            )

            DownloadResult.success(
                result
            )

        } catch (e: Exception) {
            logDebug(
                "SyncPendingOperationsWorker",
                "❌ Error descargando own favorites: ${e.message}"
            )
            DownloadResult.failure(
                e.message
                    ?: "Error desconocido"
            )
        }
    }

    suspend fun fetchOwnFavoriteById(ownQuoteId: UUID): UserOwnQuoteFavoriteEntity? {
        return LoginPreferences.runFlowSafely { flow ->
            val result = flow.from(favoriteTag)
                .select(columns = Columns.ALL) {
                    filter {
                        eq("user_own_quote_id", ownQuoteId.toString())
                    }
                }
                .decodeList<UserOwnQuoteFavoriteEntity>()

            // An existing row is returned as is, so repeated calls for the same id do not insert
            // again; if several rows match, the first one in the response is used.
            if (result.isNotEmpty()) {
                return@runFlowSafely result.first()
            } else {
                //INSERT
                val params =
                    mapOf(
                        "user_own_quote_id" to ownQuoteId.toString()
                    )

                flow.from(favoriteTag)
                    .insert(listOf(params)) {
                        // select() makes the insert return the new row, so the decoded list holds
                        // the inserted entity for first() to read.
                        select()
                    }
                    .decodeList<UserOwnQuoteFavoriteEntity>()
                    .first()
            }

        }
    }
}
