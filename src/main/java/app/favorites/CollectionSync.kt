package app.favorites

import app.auth.LoginPreferences
import app.entities.CollectionData
import favorites.CollectionApi
import io.github.jan.supabase.postgrest.postgrest

/** The user's collections in Supabase (table user_collection), looked up by name for one user app. */
class CollectionSync {

    private val tableName = "user_collection"

    // Returns the stored collection of this name and user app, creating it first when it does not exist yet
    suspend fun getOrCreateCollection(collection: CollectionData, userAppId: Long): CollectionData =
        LoginPreferences.runSuspendSafely {
            postgrest.from(tableName)
                .select {
                    filter {
                        eq("name", collection.name)
                        eq("user_app_id", userAppId)
                    }
                }
                .decodeList<CollectionData>()
                .firstOrNull()
                ?: CollectionApi().createCollection(collection.copy(userAppId = userAppId))
        }
}
