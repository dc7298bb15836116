/*
 * Sends the user's collection changes to the user_collection table through the shared Supabase
 * client. An insert sends a JSON row without an id and decodes the row the server sends back.
 * Updates and deletes match rows by their id.
 */
package favorites

import app.auth.SupabaseProvider
import app.entities.CollectionData
import io.github.jan.supabase.postgrest.from
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** The user's collections in Supabase (table user_collection). */
class CollectionApi {

    private val tableName = "user_collection"

    /** Creates the collection remotely; Supabase assigns its id, and the stored row is returned. */
    suspend fun createCollection(collection: CollectionData): CollectionData {
        // A null createdAt or userAppId leaves its key out of the row instead of sending null.
        val row = buildJsonObject {
            put("name", collection.name)
            collection.createdAt?.let { put("created_at", it.toString()) }
            collection.userAppId?.let { put("user_app_id", it) }
        }
        return SupabaseProvider.client.from(tableName)
            .insert(row) { select() }
            .decodeSingle<CollectionData>()
    }

    /**
     * Only the name column changes, and rows are matched by collection.id, so the collection must
     * already carry the id Supabase gave it.
     */
    suspend fun updateCollection(collection: CollectionData) {
        SupabaseProvider.client.from(tableName).update({
            set("name", collection.name)
        }) {
            filter {
                eq("id", collection.id)
            }
        }
    }

    suspend fun deleteCollection(id: Long) {
        SupabaseProvider.client.from(tableName).delete {
            filter {
                eq("id", id)
            }
        }
    }
}
