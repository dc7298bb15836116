/*
 * Runs one select on user_collection, filtered by the stored user app id, and decodes the rows as
 * CollectionData. It wraps either the list or the error text in DownloadResult, so any Exception
 * ends up as a failure value rather than being thrown out of download.
 */
package sync

import app.auth.LoginPreferences
import app.auth.SupabaseProvider
import app.entities.CollectionData
import app.utils.logDebug
import download.DownloadResult
import io.github.jan.supabase.postgrest.from

/** Downloads the signed-in user's collections (Supabase table user_collection) for a full sync. */
class UserProfileSync {

    private val tableName = "user_collection"

    suspend fun download(): DownloadResult<List<CollectionData>> {
        // With no stored id the select still runs, matching user_app_id 0.
        val userAppId = LoginPreferences.supabaseUserAppId ?: 0L
        return try {
            val collections = SupabaseProvider.client.from(tableName)
                .select {
                    filter {
                        eq("user_app_id", userAppId)
                    }
                }
                .decodeList<CollectionData>()
            logDebug("SyncPendingOperationsWorker", "📥 Descargadas ${collections.size} collections")
            DownloadResult.success(collections)
        } catch (e: Exception) {
            logDebug("SyncPendingOperationsWorker", "❌ Error descargando collections: ${e.message}")
            // A null exception message falls back to a fixed text.
            DownloadResult.failure(e.message ?: "Error desconocido")
        }
    }
}
